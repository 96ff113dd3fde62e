/*
 * Gives an X5 web view the same error-view handling and link routing as the platform client,
 * reusing its static showError and route. onPageStarted resets the failed flag, onReceivedError
 * sets it, and onPageFinished reads it, showing the error view only when that load failed. Links
 * that route does not take are loaded again with the openID when UrlUtil adds one.
 */
package com.cydetia.view.other.component.webview.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.wcy.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The X5 counterpart of {@link DefaultWebViewClient}: the same error view and link routing for an
 * X5 web view.
 */
public class DefaultX5WebViewClient extends WebViewClient {

	/**
	 * Extends the platform client's listener so the same object can be passed to
	 * DefaultWebViewClient.route.
	 */
	public interface IWebClientListener extends DefaultWebViewClient.IWebClientListener {
	}

	private final WebView webView;
	private final String url;
	private final boolean isBackToNavigation;
	private final IWebClientListener listener;
	private final View errorView;
	private final Context context;
	private boolean failed;

	public DefaultX5WebViewClient(WebView webView, String url, boolean isBackToNavigation, IWebClientListener listener, View errorView, Context context) {
		this.webView = webView;
		this.url = url;
		this.isBackToNavigation = isBackToNavigation;
		this.listener = listener;
		this.errorView = errorView;
		this.context = context;
		View retry = errorView == null ? null : errorView.findViewById(R.id.button_try_again);
		if (retry != null) {
			retry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DefaultX5WebViewClient.this.errorView.setVisibility(View.GONE);
					// This client has no retry listener, so the retry button always reloads.
					DefaultX5WebViewClient.this.webView.reload();
				}
			});
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		failed = false;
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		DefaultWebViewClient.showError(errorView, failed);
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		failed = true;
		DefaultWebViewClient.showError(errorView, true);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// When both return false, X5 loads the link itself.
		return DefaultWebViewClient.route(context, this.url, url, isBackToNavigation, listener)
				|| addOpenID(view, url, context);
	}

	/**
	 * Loads the link with the user's openID when it asks for one (UrlUtil.addOpenID) and lacks it;
	 * true when it did so.
	 */
	public boolean addOpenID(WebView view, String url, Context context) {
		String withID = UrlUtil.addOpenID(url);
		// A null or unchanged link means no openID is needed, so the view loads the original link
		// normally.
		if (withID == null || withID.equals(url)) {
			return false;
		}
		view.loadUrl(withID, null);
		return true;
	}
}
