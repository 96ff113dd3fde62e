/* Stand-in for the RongCloud IM SDK (not served by any registry): keeps the connected user in memory and answers through the callbacks. */
package io.rong.imlib.model;

public class Message {
	private MessageContent content;
	private String targetId;
	private Conversation.ConversationType conversationType;

	public void setContent(MessageContent content) {
		this.content = content;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void setConversationType(Conversation.ConversationType conversationType) {
		this.conversationType = conversationType;
	}
}
