/* Stand-in for the RongCloud IM SDK (not served by any registry): keeps the connected user in memory and answers through the callbacks. */
package io.rong.imlib.model;

/** The body of a message; the app's own message types extend it. */
public abstract class MessageContent {
}
