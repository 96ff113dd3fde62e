/*
 * Posts a new feed and returns the answer's feedID. The bean's community, text and kind go in as
 * plain parameters, and its web list goes in as one JSON string. The request goes to the feed
 * upload address rather than a mobile path.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.provider.FeedUploadProvider;
import com.cydetia.view.main.util.Configuration;

import java.util.HashMap;
import java.util.Map;

public class FeedUploadProviderHttpImpl extends BaseHttpProvider implements FeedUploadProvider {

	public FeedUploadProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public String uploadFeed(UploadFeedBean bean) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("communityID", bean.communityID);
		params.put("content", bean.feed.getContent());
		params.put("infoType", bean.feed.getInfoType());
		params.put("webs", JSONUtil.toJSON(bean.webs));
		String json = requestPost(Configuration.getFeedUploadUrl(mContext), params);
		Map<?, ?> answer = JSONUtil.parseJSON(json, Map.class);
		// A null parse gives null. The cast needs feedID to be a String; any other type there
		// throws ClassCastException.
		return answer == null ? null : (String) answer.get("feedID");
	}
}
