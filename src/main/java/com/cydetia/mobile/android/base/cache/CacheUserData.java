/*
 * A single shared instance serves the signed-in user's data, reading the access token from
 * AccessTokenKeeper on each call.
 */
package com.cydetia.mobile.android.base.cache;

import com.cydetia.mobile.android.framework.model.oauth.AccessToken;

/**
 * The signed-in user's data.
 */
public class CacheUserData {

    private static final CacheUserData INSTANCE = new CacheUserData();

    public static CacheUserData getInstance() {
        return INSTANCE;
    }

    public AccessToken readAccessToken() {
        return AccessTokenKeeper.read();
    }
}
