package com.cydetia.view.other.component.webview.model;

/**
 * What a portal page tells the app about itself (the page's 'cydetiaAppParamJson', parsed with
 * Gson): its id and type, and whether it is only a preview.
 */
public class WebViewCydeTiaParam {

	private String pageID;
	private String pageType;
	private boolean preview;

	public String getPageID() {
		return pageID;
	}

	public String getPageType() {
		return pageType;
	}

	public boolean isPreview() {
		return preview;
	}
}
