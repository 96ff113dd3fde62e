package com.cydetia.mobile.android.base.cache;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;

import java.util.Map;

/**
 * Keeps the basic information last synced from the server and when the sync started, and the
 * agreements' version and consent texts that it carries (none sent: the app's defaults).
 */
public class SynchBasicKeeper {

    private static final String KEY = "synch.basic";

    /** Fields of the synced agreement info and the cache keys the consent reads them under. */
    private static final String[][] PROTOCOL_KEYS = { { "version", "protocol.version.synch" },
            { "protocolTitle", "protocol.title" }, { "protocolPartsStart", "protocol.parts.start" },
            { "protocolPartsEnd", "protocol.parts.end" } };

    public static void keep(Context context, MBasicTransInfo info, Long time) {
        CacheAppData.keep(context, KEY, JSONUtil.toJSON(info));
        CacheAppData.keepLong(context, KEY + ".time", time);
        Map<String, Object> agreements = info.getAgreenmentInfo();
        if (agreements != null) {
            for (String[] k : PROTOCOL_KEYS) {
                Object value = agreements.get(k[0]);
                CacheAppData.keep(context, k[1], value != null ? String.valueOf(value) : null);
            }
        }
    }

    /**
     * Whether a sync has ever succeeded on this device.
     */
    public static boolean exist(Context context) {
        return CacheAppData.read(context, KEY) != null;
    }
}
