package com.cydetia.view.other.protocol.cache;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;

/**
 * The local state of the sign-in agreements checkbox ("LOCAL_PROTOCOL_STATE_GRANT" when granted).
 */
public class CacheProtocolData {

    public static final String STATE_GRANT = "LOCAL_PROTOCOL_STATE_GRANT";

    private static final String KEY = "LOCAL_PROTOCOL_STATE";

    private static final CacheProtocolData INSTANCE = new CacheProtocolData();

    public static CacheProtocolData getInstance() {
        return INSTANCE;
    }

    /** Null when the person never chose. */
    public String readState() {
        return CacheAppData.read(DJUtil.application(), KEY);
    }

    /** STATE_GRANT, or null when the person took the grant back. */
    public void keepState(String state) {
        CacheAppData.keep(DJUtil.application(), KEY, state);
    }
}
