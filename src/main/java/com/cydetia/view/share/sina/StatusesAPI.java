package com.cydetia.view.share.sina;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Weibo's statuses open API, signed in with a web token: posts a status with a picture.
 */
public class StatusesAPI {

	private static final String URL_UPLOAD = "https://api.weibo.com/2/statuses/upload.json";

	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Posts status with pic; lat/lon place it when given. The answer (the new status as JSON) or the
	 * error goes to listener.
	 */
	public void upload(String status, Bitmap pic, String lat, String lon, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.put("access_token", accessToken == null ? "" : accessToken.getToken());
		params.put("status", status);
		params.put("pic", pic);
		if (!TextUtils.isEmpty(lat)) {
			params.put("lat", lat);
		}
		if (!TextUtils.isEmpty(lon)) {
			params.put("long", lon);
		}
		AsyncWeiboRunner.request(URL_UPLOAD, params, "POST", listener);
	}
}
