/*
 * Runs AdProvider.getCurrentAd on an MAsyncTask, so the blocking GET stays off the calling thread,
 * and hands the parsed answer to the given handler.
 */
package com.cydetia.view.main.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.AdService;

public class AdServiceImpl extends BaseService implements AdService {

	public AdServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void getCurrentAd(final String personID, final String customID, DataCallbackHandler<Void, Void, MReturnData<MAdModel>> handler) {
		// The ids are final so the anonymous task can capture them. The handler goes to the task,
		// which delivers the provider's result.
		new MAsyncTask<Void, Void, MReturnData<MAdModel>>(handler) {
			@Override
			protected MReturnData<MAdModel> doBackground(Void... params) {
				return ProviderFactory.getAdProvider(mContext).getCurrentAd(personID, customID);
			}
		}.execute();
	}
}
