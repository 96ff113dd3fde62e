package com.cydetia.mobile.android.base.cache;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;

/**
 * Keeps the signed-in user's access token, with the time it was kept, in CacheAppData.
 */
public class AccessTokenKeeper {

    private static final String KEY = "oauth.access_token";

    public static void keep(AccessToken token) {
        if (token.getKeepTime() == 0) {
            token.setKeepTime(System.currentTimeMillis());
        }
        CacheAppData.keep(DJUtil.application(), KEY, JSONUtil.toJSON(token));
    }

    /**
     * Never null: without a kept token, an empty one.
     */
    public static AccessToken read() {
        AccessToken token = JSONUtil.parseJSON(CacheAppData.read(DJUtil.application(), KEY), AccessToken.class);
        return token != null ? token : new AccessToken();
    }

    public static void clear() {
        CacheAppData.remove(DJUtil.application(), KEY);
    }

    /**
     * 1: the access token is still valid; 0: it has expired but the refresh token is still valid;
     * 2: both have expired, or there is no token. A lifetime of 0 means no expiry.
     */
    public static int canRefresh(AccessToken token) {
        if (token == null || StringUtil.isBlank(token.getAccess_token())) {
            return 2;
        }
        long age = System.currentTimeMillis() - token.getKeepTime();
        if (token.getExpires_in() <= 0 || age < token.getExpires_in() * 1000) {
            return 1;
        }
        if (token.getRefresh_expires_in() <= 0 || age < token.getRefresh_expires_in() * 1000) {
            return 0;
        }
        return 2;
    }
}
