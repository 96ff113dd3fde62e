/*
 * Loads the IM token information off the main thread through the provider from ProviderFactory;
 * the two public methods differ only in asking for a refreshed token. When the answer arrives, the
 * token and, if present, the customer-service id are stored in ConnectRongUtils and the IM
 * connection is started. Only then is the result passed on through super.onPostExecute.
 */
package com.cydetia.view.im.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.im.service.MIMInfoService;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.main.provider.ProviderFactory;

import java.util.Map;

public class MIMInfoServiceImpl extends BaseService implements MIMInfoService {

	public MIMInfoServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getMIMTokenInfo(DataCallbackHandler<Void, Void, Map<String, Object>> handler) {
		load(false, handler);
	}

	@Override
	public void refreshMIMTokenInfo(DataCallbackHandler<Void, Void, Map<String, Object>> handler) {
		load(true, handler);
	}

	private void load(final boolean refresh, DataCallbackHandler<Void, Void, Map<String, Object>> handler) {
		new MAsyncTask<Void, Void, Map<String, Object>>(handler) {
			@Override
			protected Map<String, Object> doBackground(Void... params) {
				return ProviderFactory.getMIMInfoProvider(mContext).getMIMTokenInfo(refresh);
			}

			@Override
			protected void onPostExecute(Map<String, Object> info) {
				// Without a token nothing is stored or connected, but the handler still receives
				// the map, or null, below.
				if (info != null && info.get("imToken") != null) {
					ConnectRongUtils.setImToken(String.valueOf(info.get("imToken")));
					if (info.get("customerServiceID") != null) {
						ConnectRongUtils.setCustomerServiceID(String.valueOf(info.get("customerServiceID")));
					}
					// A new token that fails too is not asked for again.
					ConnectRongUtils.connectTheRong(mContext, false);
				}
				// Called last so the handler runs after the token is stored and the connection
				// begun.
				super.onPostExecute(info);
			}
		}.execute();
	}
}
