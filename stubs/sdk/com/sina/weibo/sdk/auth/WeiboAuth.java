/* Stand-in for the Weibo share SDK (not served by any registry): keeps the last request and the session in memory. */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;

/**
 * Web sign-in to Weibo. The sign-in page is not rebuilt: authorizing grants a new session at once
 * (a fresh token valid for a day) when an app key is given, and fails otherwise.
 */
public class WeiboAuth {
	private final String appKey;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}

	public void anthorize(WeiboAuthListener listener) {
		if (appKey == null || appKey.isEmpty()) {
			listener.onWeiboException(new WeiboException("no app key"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString());
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}
}
