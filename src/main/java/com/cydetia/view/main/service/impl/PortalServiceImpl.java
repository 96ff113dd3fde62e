package com.cydetia.view.main.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.PortalService;

public class PortalServiceImpl extends BaseService implements PortalService {

	public PortalServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void forward(final String pageID, final String pageType, final String shareType, final boolean isPreview, DataCallbackHandler<Void, Void, Integer> handler) {
		new MAsyncTask<Void, Void, Integer>(handler) {
			@Override
			protected Integer doBackground(Void... params) {
				return ProviderFactory.getPortalProvider(mContext).forward(pageID, pageType, shareType, isPreview);
			}
		}.execute();
	}
}
