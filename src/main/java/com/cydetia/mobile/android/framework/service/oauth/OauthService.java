package com.cydetia.mobile.android.framework.service.oauth;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;

public interface OauthService {

    /** Signs in with user name and password; the caller keeps the token it gets. */
    void oauth(String username, String password, DataCallbackHandler<Void, Void, AccessToken> handler);

    /** Exchanges the refresh token for a new access token, which is kept. */
    void refresh(String refreshToken, DataCallbackHandler<Void, Void, AccessToken> handler);
}
