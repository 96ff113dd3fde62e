/*
 * Fetches the current start-up ad with a blocking GET to the url_ad_current address and parses the
 * JSON body into MReturnData<MAdModel>. A failed answer comes back in that object and is not
 * thrown.
 */
package com.cydetia.view.main.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.provider.AdProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.wcy.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class AdProviderHttpImpl extends BaseHttpProvider implements AdProvider {

	public AdProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public MReturnData<MAdModel> getCurrentAd(String personID, String customID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("personID", personID);
		params.put("customID", customID);
		String json = requestGet(Configuration.getMobileUrl(mContext, R.string.url_ad_current), params);
		// The anonymous TypeToken subclass keeps the full generic type at run time, so the nested
		// MAdModel content is parsed as that class.
		return JSONUtil.parseJSON(json, new TypeToken<MReturnData<MAdModel>>() {
		}.getType());
	}
}
