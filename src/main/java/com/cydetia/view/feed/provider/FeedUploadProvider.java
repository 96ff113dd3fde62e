package com.cydetia.view.feed.provider;

import com.cydetia.view.feed.model.UploadFeedBean;

public interface FeedUploadProvider {

	/** Posts the new feed to its community on the server; the new feed's ID. */
	String uploadFeed(UploadFeedBean bean);
}
