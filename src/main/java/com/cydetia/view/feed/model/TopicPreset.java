package com.cydetia.view.feed.model;

import java.io.Serializable;

/**
 * A page template of the portal, listed by GlobalApplication.getTopicPresetList(); the feed
 * screens fill in its fields.
 */
public class TopicPreset implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tID;
	/** The template's name. */
	private String tName;
	/** What the template opens: for a form template, the form's ID. */
	private String content;

	public String gettID() {
		return tID;
	}

	public void settID(String tID) {
		this.tID = tID;
	}

	public String gettName() {
		return tName;
	}

	public void settName(String tName) {
		this.tName = tName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
