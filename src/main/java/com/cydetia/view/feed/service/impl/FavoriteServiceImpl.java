/*
 * Adds or cancels favourites. add and cancel differ only in the flag they pass to favorite(),
 * which runs the provider call inside an MAsyncTask built on the caller's handler.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.feed.service.FavoriteService;
import com.cydetia.view.main.provider.ProviderFactory;

public class FavoriteServiceImpl extends BaseService implements FavoriteService {

	public FavoriteServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void add(String objID, String type, String communityID, DataCallbackHandler<Void, Void, Integer> handler) {
		favorite(objID, type, communityID, true, handler);
	}

	@Override
	public void cancel(String objID, String type, String communityID, DataCallbackHandler<Void, Void, Integer> handler) {
		favorite(objID, type, communityID, false, handler);
	}

	private void favorite(final String objID, final String type, final String communityID, final boolean add,
			DataCallbackHandler<Void, Void, Integer> handler) {
		new MAsyncTask<Void, Void, Integer>(handler) {
			@Override
			protected Integer doBackground(Void... params) {
				// The Integer is the provider's count of favourites, or null when the provider
				// gives none.
				return ProviderFactory.getFeedProvider(mContext).favorite(objID, type, communityID, add);
			}
		}.execute();
	}
}
