/*
 * Gets OAuth tokens off the calling thread. Each public method builds the form for its grant type
 * inside a new MAsyncTask, which is given the caller's handler. Both forms go through
 * requestToken, which posts to the token URL without attaching any kept access token and parses
 * the JSON into an AccessToken. Only refresh stores the result in AccessTokenKeeper; after oauth
 * the caller has to keep it.
 */
package com.cydetia.mobile.android.framework.service.oauth.Impl;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.oauth.OauthService;
import com.cydetia.mobile.framework.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The token endpoint of the server: grant_type "password" (username, password) or "refresh_token".
 */
public class OauthServiceImpl extends BaseService implements OauthService {

    public OauthServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void oauth(final String username, final String password, DataCallbackHandler<Void, Void, AccessToken> handler) {
        // A new task is created and started on each call, so concurrent sign-ins run
        // independently.
        new MAsyncTask<Void, Void, AccessToken>(handler) {
            @Override
            protected AccessToken doBackground(Void... params) {
                Map<String, String> form = new HashMap<String, String>();
                form.put("grant_type", "password");
                form.put("username", username);
                form.put("password", password);
                // Any AppException from the request is thrown out of doBackground; the token is
                // not kept here.
                return requestToken(form);
            }
        }.execute();
    }

    @Override
    public void refresh(final String refreshToken, DataCallbackHandler<Void, Void, AccessToken> handler) {
        new MAsyncTask<Void, Void, AccessToken>(handler) {
            @Override
            protected AccessToken doBackground(Void... params) {
                Map<String, String> form = new HashMap<String, String>();
                form.put("grant_type", "refresh_token");
                form.put("refresh_token", refreshToken);
                AccessToken token = requestToken(form);
                // Only a non-null parse result replaces the kept token.
                if (token != null) {
                    AccessTokenKeeper.keep(token);
                }
                return token;
            }
        }.execute();
    }

    private AccessToken requestToken(Map<String, String> form) {
        // withToken is false, so a stale or expired kept token is never sent to the token endpoint
        // itself.
        String json = new BaseHttpProvider(mContext).requestPost(BaseConfiguration.getUrl(mContext, R.string.fw_url_oauth_token), form, false);
        return JSONUtil.parseJSON(json, AccessToken.class);
    }
}
