/* Stand-in for the Weibo share SDK (not served by any registry): keeps the last request and the session in memory. */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Runs a Weibo open-API request. Weibo's server is not rebuilt: a request carrying an access token
 * is kept as the last one and answered with the created status ({"id", "text"}); one without a token
 * fails as Weibo would (21301, auth failed).
 */
public class AsyncWeiboRunner {
	public static String lastUrl;
	public static WeiboParameters lastParams;
	private static long nextId = 1;

	public static synchronized void request(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
		Object token = params.values.get("access_token");
		if (token == null || String.valueOf(token).isEmpty()) {
			listener.onWeiboException(new WeiboException("21301 auth failed"));
			return;
		}
		lastUrl = url;
		lastParams = params;
		Object status = params.values.get("status");
		listener.onComplete("{\"id\":" + (nextId++) + ",\"text\":\"" + String.valueOf(status).replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
	}
}
