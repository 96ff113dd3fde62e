/*
 * Registers and unregisters this device's push id by posting form parameters to the mobile URLs
 * url_push_add and url_push_remove. Both requests start from the parameters that params builds.
 * Adding also sends the channel id cached at binding, and removing sends the given access token.
 */
package com.cydetia.view.other.component.push.provider.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.push.MPushMessageUtil;
import com.cydetia.view.other.component.push.PushCacheManager;
import com.cydetia.view.other.component.push.provider.PushProvider;
import com.cydetia.view.wcy.R;

import java.util.HashMap;
import java.util.Map;

public class PushProviderHttpImpl extends BaseHttpProvider implements PushProvider {

	public PushProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public void addPushDevice(String pushUserID) {
		Map<String, String> params = params(pushUserID);
		// The channel id is null when the binding never stored one.
		params.put("channelID", PushCacheManager.getInstance(mContext).getBDChannelID());
		requestPost(Configuration.getMobileUrl(mContext, R.string.url_push_add), params);
	}

	@Override
	public void removePushDevice(String pushUserID, String accessToken) {
		Map<String, String> params = params(pushUserID);
		// The token comes from the argument rather than from the cache at the time of the request.
		params.put("access_token", accessToken);
		requestPost(Configuration.getMobileUrl(mContext, R.string.url_push_remove), params);
	}

	/**
	 * A fresh map on each call, holding the push user id, the push type from MPushMessageUtil and
	 * the fixed device type "android".
	 */
	private Map<String, String> params(String pushUserID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pushUserID", pushUserID);
		params.put("pushType", MPushMessageUtil.getPushType());
		params.put("deviceType", "android");
		return params;
	}
}
