package com.cydetia.view.other.component.webview.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.wcy.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's client for a platform web view: the error view (with its button_try_again) shows when
 * a page fails and hides when one loads; links are routed as {@link #route} says.
 */
public class DefaultWebViewClient extends WebViewClient {

	/** What the client asks of the screen that shows the page. */
	public interface IWebClientListener {
		void onOpenUrlWithNewTab(String url);

		/** The page asked to leave its window (cydetia://window/goBack). */
		void windowGoBack();

		/** Whether the first page has finished loading. */
		boolean isLoadFinished();
	}

	public interface IRetryClickListener {
		void onRetryClicked();
	}

	/** The app's own addresses for window commands from a page: goBack, newTab?url=... */
	public static final String SCHEME = "cydetia://window/";

	private final WebView webView;
	private final String url;
	private final boolean isBackToNavigation;
	private final IWebClientListener listener;
	private final View errorView;
	private final Context context;
	private IRetryClickListener retryClickListener;
	private boolean failed;

	/**
	 * @param url                the entry page, which always loads in place
	 * @param isBackToNavigation true when the view is embedded in a navigation screen: once the
	 *                           entry page has loaded, other links open in a new tab
	 */
	public DefaultWebViewClient(WebView webView, String url, boolean isBackToNavigation, IWebClientListener listener, View errorView, Context context) {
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
					DefaultWebViewClient.this.errorView.setVisibility(View.GONE);
					if (retryClickListener != null) {
						retryClickListener.onRetryClicked();
					} else {
						DefaultWebViewClient.this.webView.reload();
					}
				}
			});
		}
	}

	public void setRetryClickListener(IRetryClickListener listener) {
		retryClickListener = listener;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		failed = false;
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		showError(errorView, failed);
		super.onPageFinished(view, url);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		failed = true;
		showError(errorView, true);
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (route(context, this.url, url, isBackToNavigation, listener)) {
			return true;
		}
		String withID = UrlUtil.addOpenID(url);
		if (!withID.equals(url)) {
			view.loadUrl(withID);
			return true;
		}
		return false;
	}

	static void showError(View errorView, boolean show) {
		if (errorView != null) {
			errorView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Where a link goes; true when it is handled here and the view must not load it: the app's
	 * scheme runs its command; a scheme other than http(s), file, about, data and javascript goes to
	 * the app that handles it (tel:, mailto:, ...); in an embedded view, a link other than the
	 * entry page opens in a new tab once the entry page has loaded.
	 */
	static boolean route(Context context, String entryUrl, String url, boolean isBackToNavigation, IWebClientListener listener) {
		if (StringUtil.isBlank(url)) {
			return false;
		}
		if (url.startsWith(SCHEME)) {
			String command = url.substring(SCHEME.length());
			if (listener != null && command.startsWith("goBack")) {
				listener.windowGoBack();
			} else if (listener != null && command.startsWith("newTab")) {
				String target = Uri.parse(url).getQueryParameter("url");
				if (StringUtil.isNotBlank(target)) {
					listener.onOpenUrlWithNewTab(target);
				}
			}
			return true;
		}
		String scheme = Uri.parse(url).getScheme();
		if (scheme != null && !scheme.matches("(?i)https?|file|about|data|javascript")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// no app for it: the link does nothing
			}
			return true;
		}
		if (isBackToNavigation && listener != null && listener.isLoadFinished() && !url.equals(entryUrl)) {
			listener.onOpenUrlWithNewTab(url);
			return true;
		}
		return false;
	}

	/** The script run in the app's pages (assets/js/cydetia.js). */
	public static String readCydetiaJJS(Context context) throws IOException {
		return readAsset(context, "js/cydetia.js");
	}

	/** The script that moves a page's text input to the app's own input screen (assets/js/input.js). */
	public static String readInputJS(Context context) throws IOException {
		return readAsset(context, "js/input.js");
	}

	private static String readAsset(Context context, String name) throws IOException {
		InputStream in = context.getAssets().open(name);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
