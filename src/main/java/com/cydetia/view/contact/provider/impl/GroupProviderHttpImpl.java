/*
 * Runs paged group and member searches as GET requests to the configured search URLs. Each JSON
 * reply is parsed straight into an MPageObject of the matching type, with no envelope or success
 * check.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.contact.provider.GroupProvider;
import com.cydetia.view.main.util.Configuration;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class GroupProviderHttpImpl extends BaseHttpProvider implements GroupProvider {

	public GroupProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public MPageObject<MGroup> searchGroup(int page, int pageSize, String term, String communityID) {
		Map<String, String> params = pageParams(page, pageSize, communityID, term);
		String json = requestGet(Configuration.getGroupSearchUrl(mContext), params);
		return JSONUtil.parseJSON(json, new TypeToken<MPageObject<MGroup>>() {
		}.getType());
	}

	@Override
	public MPageObject<MGroupPerson> searchMembers(int page, int pageSize, String groupID, String communityID, String term) {
		// Member search reuses the group-search parameters and adds only groupID, so both
		// endpoints get page, pageSize, communityID and term in the same form.
		Map<String, String> params = pageParams(page, pageSize, communityID, term);
		params.put("groupID", groupID);
		String json = requestGet(Configuration.getGroupMemberSearchUrl(mContext), params);
		return JSONUtil.parseJSON(json, new TypeToken<MPageObject<MGroupPerson>>() {
		}.getType());
	}

	/**
	 * Numbers are sent as decimal strings, e.g. page 2 and pageSize 20 become "2" and "20"; term
	 * and communityID go into the map as given, null included.
	 */
	private static Map<String, String> pageParams(int page, int pageSize, String communityID, String term) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("communityID", communityID);
		params.put("term", term);
		return params;
	}
}
