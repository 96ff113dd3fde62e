package com.cydetia.mobile.android.base.cache;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

/**
 * Keeps the basic information last synced from the server and when the sync started.
 */
public class SynchBasicKeeper {

    private static final String KEY = "synch.basic";

    public static void keep(Context context, MBasicTransInfo info, Long time) {
        CacheAppData.keep(context, KEY, JSONUtil.toJSON(info));
        CacheAppData.keepLong(context, KEY + ".time", time);
    }

    /**
     * Whether a sync has ever succeeded on this device.
     */
    public static boolean exist(Context context) {
        return CacheAppData.read(context, KEY) != null;
    }
}
