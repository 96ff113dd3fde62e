/* Stand-in for the X5 web SDK (not served by any registry): hands on to the platform android.webkit.WebView. */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * X5's web view: a frame holding a platform WebView that does the work. Pages load in it, the X5
 * clients get its callbacks, and scripts and JavaScript interfaces reach it.
 */
public class WebView extends FrameLayout {
	public static class HitTestResult {
		public static final int IMAGE_TYPE = android.webkit.WebView.HitTestResult.IMAGE_TYPE;
		public static final int SRC_IMAGE_ANCHOR_TYPE = android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
		private final int type;
		private final String extra;

		HitTestResult(int type, String extra) {
			this.type = type;
			this.extra = extra;
		}

		public int getType() {
			return type;
		}

		public String getExtra() {
			return extra;
		}
	}

	private final android.webkit.WebView view;
	private WebSettings settings;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = new android.webkit.WebView(context);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The X5 extension object; null means the system core is in use, as it always is here. */
	public Object getX5WebViewExtension() {
		return null;
	}

	public WebSettings getSettings() {
		if (settings == null) {
			settings = new WebSettings(view.getSettings());
		}
		return settings;
	}

	public void loadUrl(String url) {
		view.loadUrl(url);
	}

	public void loadUrl(String url, Map<String, String> headers) {
		if (headers == null) {
			view.loadUrl(url);
		} else {
			view.loadUrl(url, headers);
		}
	}

	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		view.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	public void clearCache(boolean includeDiskFiles) {
		view.clearCache(includeDiskFiles);
	}

	public void evaluateJavascript(String script, ValueCallback<String> callback) {
		view.evaluateJavascript(script, callback);
	}

	public void addJavascriptInterface(Object object, String name) {
		view.addJavascriptInterface(object, name);
	}

	public void setDownloadListener(final DownloadListener listener) {
		view.setDownloadListener(listener == null ? null : listener::onDownloadStart);
	}

	/**
	 * Unlike View's own setOnLongClickListener, this hands the listener to the inner platform view
	 * and not to this frame, so the frame gets no listener. The view passed to onLongClick is that
	 * inner android.webkit.WebView, not this WebView, so casting that argument to this class
	 * fails.
	 */
	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		view.setOnLongClickListener(l);
	}

	public HitTestResult getHitTestResult() {
		android.webkit.WebView.HitTestResult r = view.getHitTestResult();
		return r == null ? new HitTestResult(android.webkit.WebView.HitTestResult.UNKNOWN_TYPE, null)
		        : new HitTestResult(r.getType(), r.getExtra());
	}

	public WebBackForwardList copyBackForwardList() {
		android.webkit.WebBackForwardList list = view.copyBackForwardList();
		return list == null ? null : new WebBackForwardList(list);
	}

	public String getUrl() {
		return view.getUrl();
	}

	public String getTitle() {
		return view.getTitle();
	}

	public boolean canGoBack() {
		return view.canGoBack();
	}

	public void goBackOrForward(int steps) {
		view.goBackOrForward(steps);
	}

	public void reload() {
		view.reload();
	}

	public void stopLoading() {
		view.stopLoading();
	}

	public void clearHistory() {
		view.clearHistory();
	}

	public void clearFormData() {
		view.clearFormData();
	}

	public void resumeTimers() {
		view.resumeTimers();
	}

	public void destroy() {
		view.destroy();
	}

	public void setWebViewClient(final WebViewClient client) {
		view.setWebViewClient(client == null ? new android.webkit.WebViewClient() : new android.webkit.WebViewClient() {
			@Override
			public void onPageStarted(android.webkit.WebView v, String url, Bitmap favicon) {
				client.onPageStarted(WebView.this, url, favicon);
			}

			@Override
			public void onPageFinished(android.webkit.WebView v, String url) {
				client.onPageFinished(WebView.this, url);
			}

			@Override
			@SuppressWarnings("deprecation")
			public void onReceivedError(android.webkit.WebView v, int errorCode, String description, String failingUrl) {
				client.onReceivedError(WebView.this, errorCode, description, failingUrl);
			}

			@Override
			@SuppressWarnings("deprecation")
			public boolean shouldOverrideUrlLoading(android.webkit.WebView v, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}
		});
	}

	public void setWebChromeClient(final WebChromeClient client) {
		view.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
			@Override
			public void onReceivedTitle(android.webkit.WebView v, String title) {
				client.onReceivedTitle(WebView.this, title);
			}

			@Override
			public void onProgressChanged(android.webkit.WebView v, int newProgress) {
				client.onProgressChanged(WebView.this, newProgress);
			}

			@Override
			public void onShowCustomView(View v, CustomViewCallback callback) {
				client.onShowCustomView(v, callback::onCustomViewHidden);
			}

			@Override
			public void onHideCustomView() {
				client.onHideCustomView();
			}

			@Override
			public boolean onShowFileChooser(android.webkit.WebView v, android.webkit.ValueCallback<Uri[]> callback,
			        final FileChooserParams params) {
				return client.onShowFileChooser(WebView.this, callback::onReceiveValue, new WebChromeClient.FileChooserParams() {
					@Override
					public android.content.Intent createIntent() {
						return params.createIntent();
					}
				});
			}

			@Override
			public void openFileChooser(android.webkit.ValueCallback<Uri> callback, String acceptType, String capture) {
				client.openFileChooser(callback::onReceiveValue, acceptType, capture);
			}
		});
	}
}
