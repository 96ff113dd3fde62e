/*
 * Runs the feed range calls for the screens that choose who a feed goes to. Each method starts a
 * new MAsyncTask over the caller's handler, and its doBackground makes one call on the feed
 * provider from ProviderFactory. Nothing is kept between calls.
 */
package com.cydetia.view.feed.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.service.FeedRangeService;
import com.cydetia.view.main.provider.ProviderFactory;

import java.util.List;

public class FeedRangeServiceImpl extends BaseService implements FeedRangeService {

	public FeedRangeServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getFeedRange(final String feedID, final String communityID, DataCallbackHandler<Void, Void, MFeedRange> handler) {
		new MAsyncTask<Void, Void, MFeedRange>(handler) {
			@Override
			protected MFeedRange doBackground(Void... params) {
				return ProviderFactory.getFeedProvider(mContext).getFeedRange(feedID, communityID);
			}
		}.execute();
	}

	@Override
	public void addRange(final String feedID, final String communityID, final List<String> personIDs,
			DataCallbackHandler<Void, Void, MFeedRange> handler) {
		new MAsyncTask<Void, Void, MFeedRange>(handler) {
			@Override
			protected MFeedRange doBackground(Void... params) {
				// The list is captured by reference, not copied here, so changes the caller makes
				// before the provider joins it end up in the request.
				return ProviderFactory.getFeedProvider(mContext).addRange(feedID, communityID, personIDs);
			}
		}.execute();
	}

	@Override
	public void getPersons(final String communityID, DataCallbackHandler<Void, Void, List<MContactPerson>> handler) {
		new MAsyncTask<Void, Void, List<MContactPerson>>(handler) {
			@Override
			protected List<MContactPerson> doBackground(Void... params) {
				// Persons and groups come from the feed provider rather than a contact provider,
				// so they take the same community parameter as the range calls.
				return ProviderFactory.getFeedProvider(mContext).getPersons(communityID);
			}
		}.execute();
	}

	@Override
	public void getGroups(final String communityID, DataCallbackHandler<Void, Void, List<MGroup>> handler) {
		new MAsyncTask<Void, Void, List<MGroup>>(handler) {
			@Override
			protected List<MGroup> doBackground(Void... params) {
				return ProviderFactory.getFeedProvider(mContext).getGroups(communityID);
			}
		}.execute();
	}
}
