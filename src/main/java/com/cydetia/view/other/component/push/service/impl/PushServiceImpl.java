/*
 * Moves each push registration call off the calling thread. Each method wraps one push provider
 * call from ProviderFactory in an MAsyncTask, which reports to the given handler and yields no
 * value.
 */
package com.cydetia.view.other.component.push.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.push.service.PushService;

public class PushServiceImpl extends BaseService implements PushService {

	public PushServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void addPushDevice(final String pushUserID, DataCallbackHandler<Void, Void, Void> handler) {
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				// mContext comes from BaseService. The provider call runs on the task's background
				// thread, and null is returned because the handler's result type is Void.
				ProviderFactory.getPushProvider(mContext).addPushDevice(pushUserID);
				return null;
			}
		}.execute();
	}

	@Override
	public void removePushDevice(final String pushUserID, DataCallbackHandler<Void, Void, Void> handler) {
		// the sign-in of now: a logout drops it right after asking
		final String accessToken = DJCacheUtil.readToken();
		// The token is captured above, outside doBackground, so the background call sends the
		// value read when removal was requested.
		new MAsyncTask<Void, Void, Void>(handler) {
			@Override
			protected Void doBackground(Void... params) {
				ProviderFactory.getPushProvider(mContext).removePushDevice(pushUserID, accessToken);
				return null;
			}
		}.execute();
	}
}
