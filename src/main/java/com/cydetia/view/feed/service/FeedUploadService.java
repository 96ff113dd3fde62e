package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.view.feed.model.UploadFeedBean;

public interface FeedUploadService {

	/** Sends the new feed; the handler gets its ID. */
	void uploadFeed(UploadFeedBean bean, DataCallbackHandler<Void, Void, String> handler);
}
