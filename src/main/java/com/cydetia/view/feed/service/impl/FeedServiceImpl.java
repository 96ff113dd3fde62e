/*
 * Pairs server calls for feeds with local copies of them. Each server call wraps its handler in a
 * new MAsyncTask whose doBackground calls the feed provider from ProviderFactory, and adding and
 * removing praise share one private method. updateFeed and removeFeed instead act at once on a
 * private SharedPreferences file and build the same community-and-feed key, so a copy written by
 * one is the copy the other drops.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.main.provider.ProviderFactory;

import java.util.List;

/** The kept copies of feeds are JSON in the preferences "feed_store", keyed "<communityID>_<feedID>". */
public class FeedServiceImpl extends BaseService implements FeedService {

	/**
	 * The preferences file name; changing it leaves copies saved under the old name unread.
	 */
	public static final String STORE = "feed_store";

	public FeedServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getFeed(final String feedID, final String communityID, DataCallbackHandler<Void, Void, MFeed> handler) {
		new MAsyncTask<Void, Void, MFeed>(handler) {
			@Override
			protected MFeed doBackground(Void... params) {
				return ProviderFactory.getFeedProvider(mContext).getFeed(feedID, communityID);
			}
		}.execute();
	}

	@Override
	public void deleteFeed(final String feedID, final String communityID, DataCallbackHandler<Void, Void, MError> handler) {
		new MAsyncTask<Void, Void, MError>(handler) {
			@Override
			protected MError doBackground(Void... params) {
				return ProviderFactory.getFeedProvider(mContext).deleteFeed(feedID, communityID);
			}
		}.execute();
	}

	@Override
	public void insertPraise(String feedID, String communityID, DataCallbackHandler<Void, Void, Void> handler) {
		praise(feedID, communityID, true, handler);
	}

	@Override
	public void deletePraise(String feedID, String communityID, DataCallbackHandler<Void, Void, Void> handler) {
		praise(feedID, communityID, false, handler);
	}

	/**
	 * insertPraise and deletePraise differ only by add, which the provider turns into the add or
	 * delete praise URL.
	 */
	private void praise(final String feedID, final String communityID, final boolean add, DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getFeedProvider(mContext).praise(feedID, communityID, add);
				return null;
			}
		}.execute();
	}

	@Override
	public void readFeed(final String feedID, final String communityID, DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getFeedProvider(mContext).readFeed(feedID, communityID);
				return null;
			}
		}.execute();
	}

	@Override
	public void getReaders(final String feedID, final String communityID, DataCallbackHandler<Void, Void, List<MActionPerson>> handler) {
		new MAsyncTask<Void, Void, List<MActionPerson>>(handler) {
			@Override
			protected List<MActionPerson> doBackground(Void... params) {
				return ProviderFactory.getFeedProvider(mContext).getReaders(feedID, communityID);
			}
		}.execute();
	}

	@Override
	public void recommend(final String feedID, final String communityID, DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				// Nothing comes back from recommend, so the handler's result is null.
				ProviderFactory.getFeedProvider(mContext).recommend(feedID, communityID);
				return null;
			}
		}.execute();
	}

	@Override
	public void updateFeed(String communityID, MFeed feed) {
		// A null feed is skipped. Otherwise the feed is stored as JSON, e.g. community c1 and feed
		// f9 give the key c1_f9, replacing any earlier copy under that key.
		if (feed != null) {
			// commit writes before it returns, and its success flag is not checked.
			store().edit().putString(communityID + "_" + feed.getFeedID(), JSONUtil.toJSON(feed)).commit();
		}
	}

	@Override
	public void removeFeed(String communityID, String feedID) {
		// The key must be built exactly as in updateFeed; removing a key that was never stored
		// changes nothing.
		store().edit().remove(communityID + "_" + feedID).commit();
	}

	private SharedPreferences store() {
		// Each call fetches the preferences by name rather than keeping them in a field.
		return mContext.getSharedPreferences(STORE, Context.MODE_PRIVATE);
	}
}
