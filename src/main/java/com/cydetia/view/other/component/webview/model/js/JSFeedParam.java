package com.cydetia.view.other.component.webview.model.js;

/**
 * A feed named by a page's JavaScript call: {communityID, feedID}.
 */
public class JSFeedParam {

	private String communityID;
	private String feedID;

	public String getCommunityID() {
		return communityID;
	}

	public String getFeedID() {
		return feedID;
	}
}
