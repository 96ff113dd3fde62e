package com.cydetia.mobile.android.framework;

import android.app.Application;

import com.cydetia.mobile.android.base.cache.BaseApplication;

public class DJUtil {

    /**
     * The running Application (set by BaseApplication.onCreate), for code that has no Context.
     */
    public static Application application() {
        return BaseApplication.mApplication;
    }
}
