package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * The text of a feed: its title and summary.
 */
public class MFeedText implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String summary;

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}
}
