package com.cydetia.mobile.android.framework.service;

import android.content.Context;

/**
 * Base of the services: they run providers in background tasks and report to callbacks.
 */
public class BaseService {

    protected Context mContext;

    public BaseService(Context context) {
        this.mContext = context;
    }
}
