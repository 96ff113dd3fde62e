/*
 * Runs a feed upload off the main thread: uploadFeed wraps the provider call in an MAsyncTask
 * bound to the caller's handler, so the string the provider returns reaches that handler.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.service.FeedUploadService;
import com.cydetia.view.main.provider.ProviderFactory;

public class FeedUploadServiceImpl extends BaseService implements FeedUploadService {

	public FeedUploadServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void uploadFeed(final UploadFeedBean bean, DataCallbackHandler<Void, Void, String> handler) {
		new MAsyncTask<Void, Void, String>(handler) {
			@Override
			protected String doBackground(Void... params) {
				// This runs in doBackground, and the string the feed upload provider returns
				// becomes the task's result for the handler.
				return ProviderFactory.getFeedUploadProvider(mContext).uploadFeed(bean);
			}
		}.execute();
	}
}
