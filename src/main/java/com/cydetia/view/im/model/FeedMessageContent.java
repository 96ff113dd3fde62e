package com.cydetia.view.im.model;

import io.rong.imlib.model.MessageContent;

/** A feed sent as a card into a chat: title, description, image, and the feed's ID (extra) to open it. */
public class FeedMessageContent extends MessageContent {

	private String title;
	private String content;
	private String imageUrl;
	private String extra;

	public static FeedMessageContent obtain(String title, String content, String imageUrl) {
		FeedMessageContent message = new FeedMessageContent();
		message.title = title;
		message.content = content;
		message.imageUrl = imageUrl;
		return message;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
