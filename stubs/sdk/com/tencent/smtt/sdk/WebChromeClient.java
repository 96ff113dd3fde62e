/* Stand-in for the X5 web SDK (not served by any registry): hands on to the platform android.webkit.WebView. */
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

/** Browser-UI callbacks; WebView forwards the platform chrome client's calls to these. */
public class WebChromeClient {
	public abstract static class FileChooserParams {
		public abstract Intent createIntent();
	}

	public void onReceivedTitle(WebView view, String title) {
	}

	public void onProgressChanged(WebView view, int newProgress) {
	}

	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
	}

	public void onHideCustomView() {
	}

	/** False: no chooser shown, the page gets no file. */
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		return false;
	}

	/** The older file-input path: by default no file is chosen. */
	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
		uploadFile.onReceiveValue(null);
	}
}
