/* Stand-in for the X5 web SDK (not served by any registry): hands on to the platform android.webkit.WebView. */
package com.tencent.smtt.sdk;

/** X5's settings, each one set on the platform view's settings. */
@SuppressWarnings("deprecation")
public class WebSettings {
	public enum LayoutAlgorithm {
		NORMAL, SINGLE_COLUMN, NARROW_COLUMNS
	}

	private final android.webkit.WebSettings s;

	WebSettings(android.webkit.WebSettings settings) {
		s = settings;
	}

	public void setSupportMultipleWindows(boolean b) {
		s.setSupportMultipleWindows(b);
	}

	public void setSupportZoom(boolean b) {
		s.setSupportZoom(b);
	}

	public void setBuiltInZoomControls(boolean b) {
		s.setBuiltInZoomControls(b);
	}

	public void setDisplayZoomControls(boolean b) {
		s.setDisplayZoomControls(b);
	}

	public void setLoadWithOverviewMode(boolean b) {
		s.setLoadWithOverviewMode(b);
	}

	public void setUseWideViewPort(boolean b) {
		s.setUseWideViewPort(b);
	}

	public void setAllowFileAccess(boolean b) {
		s.setAllowFileAccess(b);
	}

	public void setAllowFileAccessFromFileURLs(boolean b) {
		s.setAllowFileAccessFromFileURLs(b);
	}

	public void setAllowUniversalAccessFromFileURLs(boolean b) {
		s.setAllowUniversalAccessFromFileURLs(b);
	}

	public void setAllowContentAccess(boolean b) {
		s.setAllowContentAccess(b);
	}

	public void setBlockNetworkImage(boolean b) {
		s.setBlockNetworkImage(b);
	}

	public void setMixedContentMode(int mode) {
		s.setMixedContentMode(mode);
	}

	public void setJavaScriptEnabled(boolean b) {
		s.setJavaScriptEnabled(b);
	}

	public void setJavaScriptCanOpenWindowsAutomatically(boolean b) {
		s.setJavaScriptCanOpenWindowsAutomatically(b);
	}

	public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
		s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
	}

	public void setAppCacheEnabled(boolean b) {
		s.setAppCacheEnabled(b);
	}

	public void setCacheMode(int mode) {
		s.setCacheMode(mode);
	}

	public void setSaveFormData(boolean b) {
		s.setSaveFormData(b);
	}

	public void setDomStorageEnabled(boolean b) {
		s.setDomStorageEnabled(b);
	}

	public void setGeolocationEnabled(boolean b) {
		s.setGeolocationEnabled(b);
	}

	public void setDatabaseEnabled(boolean b) {
		s.setDatabaseEnabled(b);
	}

	public void setDefaultTextEncodingName(String encoding) {
		s.setDefaultTextEncodingName(encoding);
	}

	public String getUserAgentString() {
		return s.getUserAgentString();
	}

	public void setUserAgentString(String ua) {
		s.setUserAgentString(ua);
	}
}
