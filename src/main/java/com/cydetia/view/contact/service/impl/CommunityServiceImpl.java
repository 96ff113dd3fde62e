/*
 * Runs the community provider's visit and join requests in an MAsyncTask's background step. Each
 * call starts one task, which calls the blocking HTTP provider and hands its result to the given
 * handler.
 */
package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.main.provider.ProviderFactory;

public class CommunityServiceImpl extends BaseService implements CommunityService {

	public CommunityServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void accessCommunity(final String personID, final String communityID, DataCallbackHandler<Void, Void, MCommunity> handler) {
		new MAsyncTask<Void, Void, MCommunity>(handler) {
			@Override
			protected MCommunity doBackground(Void... params) {
				// The provider is fetched from ProviderFactory inside the background step. So the
				// blocking request, and any AppException it throws for a failed answer, happen in
				// the task, not in the caller.
				return ProviderFactory.getCommunityHttpProvider(mContext).accessCommunity(personID, communityID);
			}
		}.execute();
	}

	@Override
	public void joinCommunity(final String personID, final String communityID, DataCallbackHandler<Void, Void, MCommunityInfo> handler) {
		new MAsyncTask<Void, Void, MCommunityInfo>(handler) {
			@Override
			protected MCommunityInfo doBackground(Void... params) {
				return ProviderFactory.getCommunityHttpProvider(mContext).joinCommunity(personID, communityID);
			}
		}.execute();
	}
}
