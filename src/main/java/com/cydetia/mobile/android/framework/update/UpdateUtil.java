package com.cydetia.mobile.android.framework.update;

import android.content.Context;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;

public class UpdateUtil {

    private static final String KEY_FORCE = "update.force";

    /**
     * Whether the last version check found that this version must be updated before use.
     */
    public static boolean checkIsUpdate(Context context) {
        return CacheAppData.readBoolean(context, KEY_FORCE, false);
    }

    static void keep(Context context, UpdateBean bean) {
        CacheAppData.keepBoolean(context, KEY_FORCE, bean != null && bean.isUpdate() && bean.isForceUpdate());
    }
}
