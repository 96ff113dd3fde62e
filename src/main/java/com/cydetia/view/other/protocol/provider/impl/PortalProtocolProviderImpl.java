/*
 * HTTP access to the two portal protocol endpoints; each call returns early without an access
 * token. getPersonCurPortalProtocol POSTs the person's IDs with the cached protocol versions and
 * parses the reply's "content" object. submitProtocolStatisticsData sends the same IDs, the accept
 * status and every cached protocol with a GET. JSON and AppException failures from the requests
 * are logged or swallowed here rather than passed on.
 */
package com.cydetia.view.other.protocol.provider.impl;

import android.content.Context;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.protocol.ProtocolUtil;
import com.cydetia.view.other.protocol.dto.ParamObject;
import com.cydetia.view.other.protocol.dto.PortalProtocolReturnObject;
import com.cydetia.view.other.protocol.dto.Protocol;
import com.cydetia.view.other.protocol.provider.PortalProtocolProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PortalProtocolProviderImpl extends BaseHttpProvider implements PortalProtocolProvider {

    private final static String TAG = PortalProtocolProviderImpl.class.getSimpleName();

    public PortalProtocolProviderImpl(Context context) {
        super(context);
    }

    @Override
    public PortalProtocolReturnObject getPersonCurPortalProtocol(ParamObject paramObject) throws AppException {
        // 未获取到Token时，不调用此接口
        String token = AccessTokenKeeper.read().getAccess_token();
        if(StringUtil.isBlank(token)) {
            // A null return reaches ProtocolUtil's onSuccess, which then caches nothing and only
            // shows the dialog from earlier data.
            return null;
        }
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("portalID", paramObject.getPortalID());
        paramMap.put("companyID", paramObject.getCompanyID());
        paramMap.put("companyInfoID", paramObject.getCompanyInfoID());
        paramMap.put("appName", paramObject.getAppName());
        paramMap.put("personID", paramObject.getPersonID());
        // Uses the non-all cached list, unlike the statistics call below.
        List<Protocol> protocols = ProtocolUtil.listPortalProtocol(paramObject, false);
        int protocolSize = protocols.size();
        Map<String, String> protocolMap = new HashMap<>();
        for (int i = 0; i < protocolSize; i ++) {
            // Keys are ids, so a duplicate id keeps only its last version; e.g. id "a1" at "2"
            // then "3" sends "3".
            protocolMap.put(protocols.get(i).getId(), protocols.get(i).getVersion());
        }
        // Sent as a JSON string of id to version, so the server can tell which agreements the
        // device already holds.
        paramMap.put("agLists", JSONUtil.toJSON(protocolMap));
        try {
            String response = requestPost(Configuration.getPortalProtocol(mContext), paramMap, true);
            // Only the "content" object is parsed; a missing one throws JSONException, caught
            // below, giving null.
            return JSONUtil.parseJSON(new JSONObject(response).getJSONObject("content").toString(), PortalProtocolReturnObject.class);
        } catch (JSONException e) {
        } catch(AppException e) {
            Logger.E(TAG, ErrorCode.desc(e.getErrorCode()));
        }
        // Any caught failure yields null, the same as having no token.
        return null;
    }

    @Override
    public void submitProtocolStatisticsData(ParamObject paramObject, String status) throws AppException {
        // 未获取到Token时，不调用此接口
        String token = AccessTokenKeeper.read().getAccess_token();
        if(StringUtil.isBlank(token)) {
            return;
        }

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("portalID", paramObject.getPortalID());
        paramMap.put("companyID", paramObject.getCompanyID());
        paramMap.put("companyInfoID", paramObject.getCompanyInfoID());
        paramMap.put("personID", paramObject.getPersonID());
        paramMap.put("status", status);
        List<Map<String, String>> agListsDict = new ArrayList<>();
        List<String> protocolArray = new ArrayList<>();
        // isAll true reports every cached protocol, not only the subset sent on fetch.
        List<Protocol> protocols = ProtocolUtil.listPortalProtocol(paramObject, true);
        int protocolSize = protocols.size();
        for (int i = 0; i < protocolSize; i ++) {
            // Two shapes are sent: agLists as a plain array of ids and agListsDict as id/version
            // objects, both JSON strings.
            protocolArray.add(protocols.get(i).getId());
            Map<String, String> protocolMap = new HashMap<>();
            protocolMap.put("id", protocols.get(i).getId());
            protocolMap.put("version", protocols.get(i).getVersion());
            agListsDict.add(protocolMap);
        }
        try {
            paramMap.put("agLists", JSONUtil.toJSON(protocolArray));
            paramMap.put("agListsDict", JSONUtil.toJSON(agListsDict));
            String response = requestGet(Configuration.getPortalProtocolStatistics(mContext), paramMap);
            // The response is only logged; success for the caller means the request did not throw.
            Logger.I(TAG, "submitProtocolStatisticsData:" + response);
        } catch (AppException e) {
            Logger.E(TAG, ErrorCode.desc(e.getErrorCode()));
        }
    }
}
