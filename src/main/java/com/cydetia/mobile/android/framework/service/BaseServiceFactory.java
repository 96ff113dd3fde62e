/*
 * Creates service implementations: each getter returns a new instance bound to the given context,
 * so callers share no state through this factory.
 */
package com.cydetia.mobile.android.framework.service;

import android.content.Context;

import com.cydetia.mobile.android.framework.service.oauth.Impl.OauthServiceImpl;
import com.cydetia.mobile.android.framework.service.oauth.OauthService;
import com.cydetia.mobile.android.framework.service.synch.Impl.SynchServiceImpl;
import com.cydetia.mobile.android.framework.service.synch.SynchService;

public class BaseServiceFactory {

    public static SynchService getSynchService(Context context) {
        return new SynchServiceImpl(context);
    }

    public static OauthService getOauthService(Context context) {
        return new OauthServiceImpl(context);
    }
}
