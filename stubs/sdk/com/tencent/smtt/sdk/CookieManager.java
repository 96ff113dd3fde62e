/* Stand-in for the X5 web SDK (not served by any registry): hands on to the platform android.webkit.WebView. */
package com.tencent.smtt.sdk;

public class CookieManager {
	private static final CookieManager INSTANCE = new CookieManager();

	public static CookieManager getInstance() {
		return INSTANCE;
	}

	public void setAcceptCookie(boolean accept) {
		android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
	}
}
