package com.cydetia.mobile.esn.model.feed;

import java.io.Serializable;

/**
 * A feed (post) of a community.
 */
public class MFeed implements Serializable {

	private static final long serialVersionUID = 1L;

	private String feedID;
	private String communityID;
	private MFeedText text;

	public String getFeedID() {
		return feedID;
	}

	public String getCommunityID() {
		return communityID;
	}

	public MFeedText getText() {
		return text;
	}
}
