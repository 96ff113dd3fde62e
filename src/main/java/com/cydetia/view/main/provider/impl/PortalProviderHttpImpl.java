package com.cydetia.view.main.provider.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.main.provider.PortalProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.wcy.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PortalProviderHttpImpl extends BaseHttpProvider implements PortalProvider {

	public PortalProviderHttpImpl(Context context) {
		super(context);
	}

	/** POST url_portal_forward (pageID, pageType, shareType, isPreview, communityID) → {forwardNum}. */
	@Override
	public Integer forward(String pageID, String pageType, String shareType, boolean isPreview) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageID", pageID);
		params.put("pageType", pageType);
		params.put("shareType", shareType);
		params.put("isPreview", isPreview);
		params.put("communityID", DJCacheUtil.readCommunityID());
		String json = requestPost(Configuration.getMobileUrl(mContext, R.string.url_portal_forward), params);
		try {
			return new JSONObject(json).getInt("forwardNum");
		} catch (JSONException e) {
			return null;
		}
	}
}
