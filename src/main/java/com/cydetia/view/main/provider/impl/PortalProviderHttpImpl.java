/*
 * Carries the portal calls to the server. loadHomePage sends a GET, unwraps MReturnData and turns
 * an unsuccessful answer into an AppException, which PortalServiceImpl catches to decide whether
 * to fall back on kept files. forward posts a share and reads only forwardNum from the raw JSON
 * body.
 */
package com.cydetia.view.main.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.provider.PortalProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.wcy.R;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PortalProviderHttpImpl extends BaseHttpProvider implements PortalProvider {

	public PortalProviderHttpImpl(Context context) {
		super(context);
	}

	/** GET url_portal_home (communityID, content, sourceVersion, htmlVersion) → the answer's content. */
	@Override
	public Map<String, Object> loadHomePage(String companyID, String content, String sourceVersion, String htmlVersion) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", companyID);
		params.put("content", content);
		// A null version is put as it is. PortalServiceImpl passes null when it holds no usable
		// copy or wants a refresh.
		params.put("sourceVersion", sourceVersion);
		params.put("htmlVersion", htmlVersion);
		MReturnData<Map<String, Object>> answer = JSONUtil.parseJSON(requestGet(Configuration.getMobileUrl(mContext, R.string.url_portal_home), params),
				new TypeToken<MReturnData<Map<String, Object>>>() {
				}.getType());
		if (!answer.isSuccess()) {
			// The exception carries the answer's failure type and message up through the
			// background task to the caller's handler.
			throw new AppException(answer.getFailType(), answer.getMsg(), null);
		}
		return answer.getContent();
	}

	/** POST url_portal_forward (pageID, pageType, shareType, isPreview, communityID) → {forwardNum}. */
	@Override
	public Integer forward(String pageID, String pageType, String shareType, boolean isPreview) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageID", pageID);
		params.put("pageType", pageType);
		params.put("shareType", shareType);
		params.put("isPreview", isPreview);
		// The community is read from the cache here, not passed by the caller.
		params.put("communityID", DJCacheUtil.readCommunityID());
		String json = requestPost(Configuration.getMobileUrl(mContext, R.string.url_portal_forward), params);
		try {
			// A body without an integer forwardNum throws a JSONException, which is turned into a
			// null count instead of an error.
			return new JSONObject(json).getInt("forwardNum");
		} catch (JSONException e) {
			return null;
		}
	}
}
