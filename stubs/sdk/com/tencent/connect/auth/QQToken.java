/* Stand-in for the QQ open SDK (not served by any registry): keeps the app id and the last share in memory and answers through the listener. */
package com.tencent.connect.auth;

/** The app's QQ identity; no user signs in here, so it holds only the app id. */
public class QQToken {
	private final String appId;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}
}
