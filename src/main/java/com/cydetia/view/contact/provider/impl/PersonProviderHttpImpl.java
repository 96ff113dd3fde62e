/*
 * Sends person requests to the mobile server through the base HTTP provider and unwraps each
 * MReturnData reply into its content. Unlike the community provider, it checks no success flag.
 * The content is returned whatever the reply says, and only a null parse gives null.
 */
package com.cydetia.view.contact.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.wcy.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonProviderHttpImpl extends BaseHttpProvider implements PersonProvider {

	public PersonProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public void recordToServerOpenApp(String communityID, String personID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("communityID", communityID);
		params.put("personID", personID);
		// The reply is dropped; this call reports the opening and hands the caller nothing back.
		requestPost(Configuration.getMobileUrl(mContext, R.string.url_open_app), params);
	}

	@Override
	public List<MPersonAccount> findAccounts() {
		// Sent without parameters, so which person's accounts come back is decided outside this
		// method.
		String json = requestGet(Configuration.getMobileUrl(mContext, R.string.url_person_accounts), null);
		MReturnData<List<MPersonAccount>> data = JSONUtil.parseJSON(json, new TypeToken<MReturnData<List<MPersonAccount>>>() {
		}.getType());
		return data != null ? data.getContent() : null;
	}

	@Override
	public MPersonComplete find(String personID, String communityID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("personID", personID);
		params.put("communityID", communityID);
		String json = requestGet(Configuration.getMobileUrl(mContext, R.string.url_person_find), params);
		MReturnData<MPersonComplete> data = JSONUtil.parseJSON(json, new TypeToken<MReturnData<MPersonComplete>>() {
		}.getType());
		// A null parse result gives null instead of an exception, and so does an answer with no
		// content.
		return data != null ? data.getContent() : null;
	}
}
