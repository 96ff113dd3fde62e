/* Stand-in for the RongCloud IM SDK (not served by any registry): keeps the connected user in memory and answers through the callbacks. */
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE, GROUP
	}
}
