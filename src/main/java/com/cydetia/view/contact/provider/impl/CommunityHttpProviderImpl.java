/*
 * Sends the community requests to the mobile server through the base HTTP provider's GET and POST,
 * and parses the JSON replies with Gson type tokens. The three POST calls share one helper. It
 * sends one ID plus personID, unwraps the MReturnData envelope and throws AppException when the
 * server reports failure. The comment-right GET returns the parsed reply without that check.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.view.contact.provider.CommunityHttpProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.wcy.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CommunityHttpProviderImpl extends BaseHttpProvider implements CommunityHttpProvider {

	public CommunityHttpProviderImpl(Context context) {
		super(context);
	}

	/** POST url_community_access (personID, communityID) → MCommunity. */
	@Override
	public MCommunity accessCommunity(String personID, String communityID) {
		// The TypeToken keeps the generic content type at run time, so the envelope's content
		// deserializes as MCommunity rather than as a plain map.
		return post(R.string.url_community_access, "communityID", communityID, personID,
				new TypeToken<MReturnData<MCommunity>>() {
				}.getType());
	}

	/** POST url_community_join (personID, communityID) → MCommunityInfo. */
	@Override
	public MCommunityInfo joinCommunity(String personID, String communityID) {
		return post(R.string.url_community_join, "communityID", communityID, personID,
				new TypeToken<MReturnData<MCommunityInfo>>() {
				}.getType());
	}

	/** POST url_community_join_sub (subID, personID) → {pcStatus, statusMessage}. */
	@Override
	public Map<String, Object> joinBySubID(String subID, String personID) {
		// The content stays a map of key to value, since its fields are read by key.
		return post(R.string.url_community_join_sub, "subID", subID, personID,
				new TypeToken<MReturnData<Map<String, Object>>>() {
				}.getType());
	}

	/** GET url_comment_right (companyID, personID) → the answer as it is. */
	@Override
	public MReturnObject getRight(String companyID, String personID) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("companyID", companyID);
		params.put("personID", personID);
		// No success check here: a failed answer reaches the caller as parsed, and the caller must
		// inspect it.
		return JSONUtil.parseJSON(requestGet(Configuration.getMobileUrl(mContext, R.string.url_comment_right), params), MReturnObject.class);
	}

	/** The content of the answer; a failed answer throws its failType and msg. */
	private <T> T post(int urlRes, String idName, String id, String personID, Type type) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(idName, id);
		params.put("personID", personID);
		MReturnData<T> answer = JSONUtil.parseJSON(requestPost(Configuration.getMobileUrl(mContext, urlRes), params), type);
		// The content of a failed answer is not returned. Its failType and msg travel in the
		// AppException, which carries no cause.
		if (!answer.isSuccess()) {
			throw new AppException(answer.getFailType(), answer.getMsg(), null);
		}
		return answer.getContent();
	}
}
