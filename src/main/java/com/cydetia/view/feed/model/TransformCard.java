package com.cydetia.view.feed.model;

import java.io.Serializable;

/** A card forwarded into a new feed: its type (3: a web page), title, description and data (the page's URL). */
public class TransformCard implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private String title;
	private String desc;
	private String data;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
