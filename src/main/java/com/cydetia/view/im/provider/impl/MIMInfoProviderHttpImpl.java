/*
 * Fetches the IM token information by an HTTP POST with no body, choosing the refresh URL or the
 * plain one from string resources, and reads the reply as an MReturnData wrapping a map.
 */
package com.cydetia.view.im.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.im.provider.MIMInfoProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.wcy.R;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class MIMInfoProviderHttpImpl extends BaseHttpProvider implements MIMInfoProvider {

	public MIMInfoProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public Map<String, Object> getMIMTokenInfo(boolean refresh) {
		String url = Configuration.getMobileUrl(mContext, refresh ? R.string.url_im_token_refresh : R.string.url_im_token);
		MReturnData<Map<String, Object>> data = JSONUtil.parseJSON(requestPost(url, null),
				new TypeToken<MReturnData<Map<String, Object>>>() {
				}.getType());
		// When parsing yields no data object, null is returned and the caller gets no token.
		return data != null ? data.getContent() : null;
	}
}
