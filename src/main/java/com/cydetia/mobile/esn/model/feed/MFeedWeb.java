package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * A web link attached to a feed: its kind (2: a saved form record), title and address.
 */
public class MFeedWeb implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer type;
	private String title;
	private String url;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
