package com.cydetia.view.main.model;

/**
 * A piece of dialog text; a clickable piece runs its listener when tapped.
 */
public class ClickableText {

	public interface OnClickListener {
		void onClick();
	}

	private final String content;
	private final boolean clickable;
	private final OnClickListener clickListener;

	public ClickableText(String content, boolean clickable, OnClickListener clickListener) {
		this.content = content;
		this.clickable = clickable;
		this.clickListener = clickListener;
	}

	public String getContent() {
		return content;
	}

	public boolean isClickable() {
		return clickable;
	}

	public OnClickListener getClickListener() {
		return clickListener;
	}
}
