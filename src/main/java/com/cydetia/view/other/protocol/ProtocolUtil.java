/*
 * Reads cached agreement data into protocol lists, opens protocol detail pages in an in-app web
 * screen, decides whether the privacy alert or the portal protocol dialog should appear, and syncs
 * portal protocols with the server. init is the entry point for portal protocols. With a non-blank
 * access token it builds a ParamObject from cached company, portal and person IDs. It submits
 * acceptance statistics when the recorded send count lags the dialog version, then fetches the
 * current protocols. The fetch callback caches the agreement list, dialog texts and force flag,
 * then shows the dialog on the current activity; granting there marks the state as accepted.
 */
package com.cydetia.view.other.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.DJDialogUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.ActivityUtil;
import com.cydetia.view.other.protocol.cache.CachePortalProtocolData;
import com.cydetia.view.other.protocol.dto.ParamObject;
import com.cydetia.view.other.protocol.dto.PortalProtocolReturnObject;
import com.cydetia.view.other.protocol.dto.Protocol;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.wcy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProtocolUtil {

    /**
     * When true, the fetch callback in getAndCachePortalProtocol returns before caching, showing a
     * dialog or calling super.onSuccess; this file only reads it.
     */
    public static boolean isShowingPortalProtocol = false;

    /**
     * Parses the cached "agreement.info" JSON and turns each "agLists" entry into a Protocol of
     * agreementName, id and agreementType, skipping blank names. It returns null, not an empty
     * list, when nothing is cached, nothing usable is found or any parse step throws, so callers
     * must null-check.
     */
    public static List<LoginProtocolView.Protocol> listProtocols() {
        List<LoginProtocolView.Protocol> protocols = null;
        try {
            protocols = new ArrayList<LoginProtocolView.Protocol>();

            String protocolJsonString = CacheAppData.read(DJUtil.application(), "agreement.info", null);
            if (protocolJsonString != null) {
                JSONObject json = new JSONObject(protocolJsonString);
                JSONArray agList = json.getJSONArray("agLists");
                for (int i = 0; i < agList.length(); i++) {
                    // A non-object element throws ClassCastException here, which the outer catch
                    // turns into a null result for the whole list.
                    JSONObject agreement =(JSONObject) agList.get(i);
                    if(agreement != null) {
                        // A missing agreementName throws JSONException and likewise discards every
                        // entry, unlike id and type, which have their own catches below.
                        String name = agreement.getString("agreementName");
                        String id = "";
                        // A missing id is only logged and the entry is kept with id "".
                        try {
                            id = agreement.getString("id");
                        }catch (Exception e) {
                            Log.wtf("ProtocolUtil", "协议[" + name + "] 的 id 为 null");
                        }

                        // A missing or non-integer agreementType is logged and left as 0.
                        int type = 0;
                        try {
                            type = agreement.getInt("agreementType");
                        }catch (Exception e) {
                            Log.wtf("ProtocolUtil", "协议[" + name + "] 的 type 为 null");
                        }

                        if(StringUtil.isNotBlank(name)) {
                            LoginProtocolView.Protocol p = new LoginProtocolView.Protocol(name, id, type);
                            protocols.add(p);
                        }
                    }

                }
            }
            // An empty list becomes null so callers get one "no protocols" value.
            if (protocols.size() == 0) {
                protocols = null;
            }
        } catch (Exception e) {
            protocols = null;
        }
        return protocols;
    }

    public static void openProtocolDetailWeb(Context context, LoginProtocolView.Protocol protocol) {
        if (context == null || protocol == null) {
            return;
        }
        // Only an Activity context starts the screen; other contexts are ignored because no
        // new-task flag is set on the intent.
        if (context instanceof Activity) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("web_url", generateUrl(context, protocol));
            intent.putExtra("hideTopBarRight", true);
            intent.putExtra("title", protocol.getName());
            context.startActivity(intent);
        }
    }

    public static void openPortalProtocolWeb(Context context, Protocol protocol) {
        if (context == null || protocol == null) {
            return;
        }
        if (context instanceof Activity) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("web_url", generatePortalProtocolUrl(context, protocol));
            intent.putExtra("hideTopBarRight", true);
            intent.putExtra("title", protocol.getName());
            context.startActivity(intent);
        }
    }

    /**
     * Builds web host plus the login_protocol path, then appends appName, companyName, id and
     * agreementType through UrlUtil.appendParams.
     */
    private static String generateUrl(Context context, LoginProtocolView.Protocol protocol) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appName", ResourceUtils.getString(R.string.app_name));
        params.put("companyName", ResourceUtils.getString(R.string.company_name));
        params.put("id", protocol.getId());
        params.put("agreementType", protocol.getType());

        String url = Configuration.getWebHost(context) + ResourceUtils.getString(R.string.login_protocol);

        return UrlUtil.appendParams(url, params);
    }

    /**
     * Same base path as generateUrl, plus companyID and appCode so the page can resolve the
     * portal-specific agreement.
     */
    private static String generatePortalProtocolUrl(Context context, Protocol protocol) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appName", ResourceUtils.getString(R.string.app_name));
        params.put("companyName", ResourceUtils.getString(R.string.company_name));
        params.put("id", protocol.getId());
        params.put("agreementType", protocol.getType());
        params.put("companyID", DJCacheUtil.readCommunityID());
        params.put("appCode", ResourceUtils.getString(R.string.app_code));

        String url = Configuration.getWebHost(context) + ResourceUtils.getString(R.string.login_protocol);

        return UrlUtil.appendParams(url, params);
    }

    /**
     * Local version defaults to "1" and synced version to "". With no synced version, or when the
     * two match, the alert shows only while the status is "NO", which is also its default. A
     * differing synced version always shows it. Example: local "1", synced "2" gives true; local
     * "2", synced "2", status "YES" gives false.
     */
    public static boolean isShowPrivacyAndPolicyAlert() {
        String localVersion = CacheAppData.read(DJUtil.application(), "PROTOCOL_VERSION_LOCAL", "1");
        String synchVersion = CacheAppData.read(DJUtil.application(), "protocol.version.synch", "");
        if(synchVersion.equals("")){
            String status = CacheAppData.read(DJUtil.application(), "PRIVACY_POLICY_ALERT_STATUS",
                "NO");
            if ("NO".equals(status)) {
                return true;
            } else {
                return false;
            }
        }
        if (localVersion.equals(synchVersion)) {
            String status = CacheAppData.read(DJUtil.application(), "PRIVACY_POLICY_ALERT_STATUS",
                "NO");
            if ("NO".equals(status)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    public static boolean isShowPortalProtocol(ParamObject paramObject) {
        // A force flag of "1" shows the dialog even after the user has granted.
        if ("1".equals(CachePortalProtocolData.getInstance().readForceFlag(paramObject))) {
            return true;
        }
        return "STATE_NO".equals(CachePortalProtocolData.getInstance().readState(paramObject));
    }

    /**
     * Never returns null. A parse failure keeps the entries added before it: each field is cast to
     * String, so a non-string value such as a numeric agreementType throws and ends the list at
     * that entry. isAll is passed through to choose which cached data is read.
     */
    public static List<Protocol> listPortalProtocol(ParamObject paramObject, boolean isAll) {
        List<Protocol> protocolList = new ArrayList<>();
        String protocolJsonString = CachePortalProtocolData.getInstance().readPortalProtocolJsonData(paramObject, isAll);
        if (protocolJsonString != null) {
            List<Map> protocolListList = null;
            try {
                protocolListList = JSONUtil.parseJSON(protocolJsonString, List.class);
                for (int i = 0; i < protocolListList.size(); i++) {
                    Protocol protocol = new Protocol();
                    Map protocolMap = protocolListList.get(i);
                    protocol.setId((String) protocolMap.get("id"));
                    protocol.setName((String) protocolMap.get("agreementName"));
                    protocol.setType((String) protocolMap.get("agreementType"));
                    protocol.setVersion((String) protocolMap.get("version"));
                    protocolList.add(protocol);
                }
            } catch (Exception e) {}
        }
        return protocolList;
    }

    public static void getAndCachePortalProtocol(final Context context, final ParamObject paramObject) {
        ServiceFactory.getPortalProtocolService(context).getPersonCurPortalProtocol(paramObject,
            new DataCallbackHandler<Void, Void, PortalProtocolReturnObject>() {
                @Override
                public void onError(AppException error) {

                }

                @Override
                public void onSuccess(PortalProtocolReturnObject result) {
                    if (isShowingPortalProtocol) {
                        return;
                    }
                    if (result != null) {
                        // The list and the three dialog texts are replaced only for a non-empty
                        // agLists, so an empty reply keeps the previous cache.
                        if (result.getAgLists() != null && result.getAgLists().size() > 0) {
                            CachePortalProtocolData.getInstance().cacheAndReplaceProtocolJsonData(result.getAgLists(), paramObject);
                            CachePortalProtocolData.getInstance().cachePortalLProtocolTitleAndPartsContent("PORTAL_PROTOCOL_DIALOG_TEXT_TITLE", result.getProtocolTitle());
                            CachePortalProtocolData.getInstance().cachePortalLProtocolTitleAndPartsContent("PORTAL_PROTOCOL_DIALOG_TEXT_PART_START", result.getProtocolPartsStart());
                            CachePortalProtocolData.getInstance().cachePortalLProtocolTitleAndPartsContent("PORTAL_PROTOCOL_DIALOG_TEXT_PART_END", result.getProtocolPartsEnd());
                        }

                        // The force flag is cached for any non-null result, even when agLists is
                        // empty.
                        CachePortalProtocolData.getInstance().cacheForceFlag(paramObject, result.getIsShow());
                    }
                    // Reached for a null result too, so the dialog request then relies on whatever
                    // was cached before.
                    if (ActivityUtil.getCurActivity() != null) {
                        // The current activity is looked up again inside the Runnable, so it may
                        // not be the one checked above.
                        ActivityUtil.getCurActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DJDialogUtil.showPortalProtocol(ActivityUtil.getCurActivity(), paramObject, new DJDialogUtil.OnGrantPrivacyAndPolicy() {
                                    @Override
                                    public void onGrant() {
                                        // Recording STATE_YES stops isShowPortalProtocol returning
                                        // true unless the force flag is "1".
                                        CachePortalProtocolData.getInstance().cacheState(paramObject, "STATE_YES");
                                    }
                                });
                            }
                        });
                    }
                    super.onSuccess(result);
                }
        });
    }

    public static void submitProtocolStatisticsData(final Context context, final ParamObject paramObject, String status) {
        // Read before the request so the count stored on success is the dialog version at
        // submission time. A failure stores nothing, so the next init retries.
        final int frequency = CachePortalProtocolData.getInstance().readDialogVersion(paramObject);
        ServiceFactory.getPortalProtocolService(context).submitProtocolStatisticsData(paramObject, status,
            new DataCallbackHandler<Void, Void, Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    super.onSuccess(aVoid);
                    CachePortalProtocolData.getInstance().cacheStatisticsDataSendFrequency(paramObject, frequency);
                }
        });
    }

    public static void init(Context context) {
        String token = AccessTokenKeeper.read().getAccess_token();
        if(StringUtil.isBlank(token)) {
            return;
        }
        // companyInfoID is the custom ID for customized builds, otherwise "10000".
        ParamObject paramObject = new ParamObject().setCompanyID(DJCacheUtil.readCommunityID()).setPortalID(DJCacheUtil.readPortalID(context))
            .setCompanyInfoID(Configuration.isCustomization(context) ? Configuration.getCustomID(context) : "10000")
            .setPersonID(DJCacheUtil.readPersonID());
        // Example: sent count 2 and dialog version 3 submit a report, and success stores 3, so the
        // next init skips it until the version rises. Status is "0" while the state is still "no",
        // else "1".
        if (CachePortalProtocolData.getInstance().readStatisticsDataSendFrequency(paramObject) <
                CachePortalProtocolData.getInstance().readDialogVersion(paramObject)) {
            submitProtocolStatisticsData(context, paramObject, CachePortalProtocolData.getInstance().stateNo(paramObject) ? "0" : "1");
        }
        // The fetch runs on every init with a token, whether or not statistics were submitted.
        getAndCachePortalProtocol(context, paramObject);
    }
}
