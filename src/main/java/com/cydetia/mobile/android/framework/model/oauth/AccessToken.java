/*
 * Holds the token fields that Gson fills from JSON, each field named as its key. Only keepTime has
 * a setter; AccessTokenKeeper sets it and measures both lifetimes from it.
 */
package com.cydetia.mobile.android.framework.model.oauth;

/**
 * The server's access token; lifetimes in seconds (0: no expiry), keepTime in ms, set when kept.
 */
public class AccessToken {

    private String access_token;
    private String refresh_token;
    private long expires_in;
    private long refresh_expires_in;
    private String openID;
    /**
     * 0 until AccessTokenKeeper.keep stamps the current time.
     */
    private long keepTime;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public long getRefresh_expires_in() {
        return refresh_expires_in;
    }

    public String getOpenID() {
        return openID;
    }

    public long getKeepTime() {
        return keepTime;
    }

    public void setKeepTime(long keepTime) {
        this.keepTime = keepTime;
    }
}
