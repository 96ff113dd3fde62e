/* Stand-in for the X5 web SDK (not served by any registry): hands on to the platform android.webkit.WebView. */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

/** Page-load callbacks; WebView forwards the platform client's calls to these. */
public class WebViewClient {
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	public void onPageFinished(WebView view, String url) {
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}

	/** False lets the view load the URL itself. */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
