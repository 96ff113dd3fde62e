/*
 * Runs the gesture-code calls of LoginProvider on background tasks, each an MAsyncTask that hands
 * the provider's MReturnData to the caller's handler. The provider is fetched once from
 * ProviderFactory when the service is made and used by every call. The user/device report is the
 * one call that runs on the caller's thread.
 */
package com.cydetia.view.login.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.login.provider.LoginProvider;
import com.cydetia.view.login.service.LoginService;
import com.cydetia.view.main.provider.ProviderFactory;

public class LoginServiceImpl extends BaseService implements LoginService {

	private final LoginProvider provider;

	public LoginServiceImpl(Context context) {
		super(context);
		provider = ProviderFactory.getLoginProvider(context);
	}

	@Override
	public void setGestureCode(final String personID, final String gestureCode, DataCallbackHandler<Void, Void, MReturnData> handler) {
		// The arguments are final so the anonymous task can read them on its background thread; a
		// new task is created and started for every call.
		new MAsyncTask<Void, Void, MReturnData>(handler) {
			@Override
			protected MReturnData doBackground(Void... params) {
				return provider.setGestureCode(personID, gestureCode);
			}
		}.execute();
	}

	@Override
	public void checkGestureCode(final String personID, final String gestureCode, DataCallbackHandler<Void, Void, MReturnData> handler) {
		new MAsyncTask<Void, Void, MReturnData>(handler) {
			@Override
			protected MReturnData doBackground(Void... params) {
				return provider.checkGestureCode(personID, gestureCode);
			}
		}.execute();
	}

	@Override
	public void gestureClear(final String personID, DataCallbackHandler<Void, Void, MReturnData> handler) {
		new MAsyncTask<Void, Void, MReturnData>(handler) {
			@Override
			protected MReturnData doBackground(Void... params) {
				return provider.gestureClear(personID);
			}
		}.execute();
	}

	@Override
	public void uploadUserInfoToBugly(String account, String loginType) {
		// No task here: whatever the provider does happens on the calling thread before this
		// returns.
		provider.uploadUserInfoToBugly(account, loginType);
	}
}
