/*
 * Provides the CDN calls over the shared HTTP base provider. getUploadToken sends a GET to the
 * mobile token URL with an isAuth flag and parses the reply into a typed MReturnData.
 * uploadCDNParamToServer posts the details of a finished CDN upload to the avatar upload URL and
 * returns the reply as a plain map.
 */
package com.cydetia.view.other.component.attach.provider.impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.cdn.MCDNUploadToken;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.attach.provider.CDNProvider;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.wcy.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class CDNProviderImpl extends BaseHttpProvider implements CDNProvider {

	public CDNProviderImpl(Context mContext) {
		super(mContext);
	}

	@Override
	public MReturnData<MCDNUploadToken> getUploadToken(Boolean authedRequired) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("isAuth", authedRequired);
		String jsonData = requestGet(Configuration.getMobileUrl(mContext, R.string.cdn_getUploadToken), params);
		// The anonymous TypeToken subclass keeps the generic type MReturnData<MCDNUploadToken> at
		// runtime, so the JSON is parsed into the token model and not into untyped maps.
		return (MReturnData<MCDNUploadToken>) JSONUtil.parseJSON(jsonData, new TypeToken<MReturnData<MCDNUploadToken>>(){}.getType());
   }

	@Override
	public Map<String, String> uploadCDNParamToServer(String communityID,
			String fileName, String cdnDomainHTTPS, String originalCDNAddr,
			String fileSize, String etag) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("communityID", communityID);
		params.put("fileName", fileName);
		params.put("cdnDomainHTTPS", cdnDomainHTTPS);
		params.put("originalCDNAddr", originalCDNAddr);
		params.put("fileSize", fileSize);
		params.put("etag", etag);
		// The six arguments are sent unchanged as POST form values. The reply is parsed into a raw
		// Map, so its values are not checked to be strings.
		String jsonData = requestPost(UrlUtil.getRequestUrl(mContext, R.string.avatar_upload), params);
		return JSONUtil.parseJSON(jsonData, Map.class);
	}
}
