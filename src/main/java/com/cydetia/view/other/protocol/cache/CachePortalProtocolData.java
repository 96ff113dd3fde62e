package com.cydetia.view.other.protocol.cache;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.view.other.protocol.dto.ParamObject;

import java.util.List;
import java.util.Map;

/**
 * The portal agreements of one ParamObject (portal, company, customer, person) in the app cache:
 * the current list, the list last agreed to, the force flag, the state, how often the dialog was
 * shown and the dialog count the statistics were last sent for. The dialog texts are shared.
 */
public class CachePortalProtocolData {

    public static final String STATE_NO = "STATE_NO";

    private static final String PREFIX = "portal.protocol.";

    private static final CachePortalProtocolData INSTANCE = new CachePortalProtocolData();

    public static CachePortalProtocolData getInstance() {
        return INSTANCE;
    }

    private static String key(String name, ParamObject param) {
        return PREFIX + name + "." + param.key();
    }

    private static String read(String key, String defValue) {
        return CacheAppData.read(DJUtil.application(), key, defValue);
    }

    private static void keep(String key, String value) {
        CacheAppData.keep(DJUtil.application(), key, value);
    }

    /** The agreements as JSON: all current ones, or (isAll false) those last agreed to. */
    public String readPortalProtocolJsonData(ParamObject param, boolean isAll) {
        return read(key(isAll ? "list" : "agreed", param), null);
    }

    public void cacheAndReplaceProtocolJsonData(List<Map<String, Object>> protocols, ParamObject param) {
        keep(key("list", param), JSONUtil.toJSON(protocols));
    }

    public String readForceFlag(ParamObject param) {
        return read(key("force", param), null);
    }

    public void cacheForceFlag(ParamObject param, String flag) {
        keep(key("force", param), flag);
    }

    /** STATE_NO until the person agrees. */
    public String readState(ParamObject param) {
        return read(key("state", param), STATE_NO);
    }

    public boolean stateNo(ParamObject param) {
        return STATE_NO.equals(readState(param));
    }

    /** Keeps the state; agreeing ("STATE_YES") also records the current list as agreed to. */
    public void cacheState(ParamObject param, String state) {
        keep(key("state", param), state);
        if (!STATE_NO.equals(state)) {
            keep(key("agreed", param), readPortalProtocolJsonData(param, true));
        }
    }

    public String readPortalLProtocolTitleAndPartsContent(String name) {
        return read(PREFIX + name, null);
    }

    public void cachePortalLProtocolTitleAndPartsContent(String name, String content) {
        keep(PREFIX + name, content);
    }

    public int readDialogVersion(ParamObject param) {
        return CacheAppData.readInt(DJUtil.application(), key("dialog", param), 0);
    }

    /** Counts one more showing of the dialog. */
    public void increaseDialogVersion(ParamObject param) {
        CacheAppData.keepInt(DJUtil.application(), key("dialog", param), readDialogVersion(param) + 1);
    }

    public int readStatisticsDataSendFrequency(ParamObject param) {
        return CacheAppData.readInt(DJUtil.application(), key("sent", param), 0);
    }

    public void cacheStatisticsDataSendFrequency(ParamObject param, int frequency) {
        CacheAppData.keepInt(DJUtil.application(), key("sent", param), frequency);
    }
}
