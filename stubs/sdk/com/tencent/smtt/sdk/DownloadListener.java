/* Stand-in for the X5 web SDK (not served by any registry): hands on to the platform android.webkit.WebView. */
package com.tencent.smtt.sdk;

public interface DownloadListener {
	void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
