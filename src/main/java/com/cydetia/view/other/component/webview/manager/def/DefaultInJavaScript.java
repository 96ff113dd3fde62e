package com.cydetia.view.other.component.webview.manager.def;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The "injs" object of the app's pages: the page hands values to the screen, which overrides the
 * calls it takes.
 */
public class DefaultInJavaScript {

	protected final Activity activity;

	public DefaultInJavaScript(Activity activity) {
		this.activity = activity;
	}

	/** The page's description (its meta description). */
	@JavascriptInterface
	public void getWebDesc(String desc) {
	}

	/** The page's share parameters as JSON (WebViewCydeTiaParam); "" when it has none. */
	@JavascriptInterface
	public void getWebParam(String json) {
	}

	/**
	 * A form page saved a record: status "0" when saved, the form, the record and the form's title.
	 */
	@JavascriptInterface
	public void saveFormFeed(String status, String formID, String formRecordID, String title) {
	}
}
