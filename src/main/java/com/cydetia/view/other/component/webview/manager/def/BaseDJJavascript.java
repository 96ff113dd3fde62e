package com.cydetia.view.other.component.webview.manager.def;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.cydetia.view.main.ui.AttachDelegate;

import java.util.HashSet;
import java.util.Set;

/**
 * What the "dj" object of the app's pages has on both kinds of web view: the page asks which calls
 * this screen implements (setupSupportMethod names them) and may set the screen's title.
 */
public abstract class BaseDJJavascript {

	protected final Activity activity;

	private final Set<String> supportMethods = new HashSet<String>();

	protected BaseDJJavascript(Activity activity) {
		this.activity = activity;
		setupSupportMethod();
	}

	/** Names the calls this screen implements, with addSupportMethods. */
	public void setupSupportMethod() {
	}

	public void addSupportMethods(Set<String> methods) {
		supportMethods.addAll(methods);
	}

	@JavascriptInterface
	public boolean isSupportMethod(String name) {
		return supportMethods.contains(name);
	}

	/** The page's title for the screen's title bar. */
	@JavascriptInterface
	public void setNavigationTitle(final String title) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity instanceof AttachDelegate) {
					((AttachDelegate) activity).setWebJSSetTitle(title);
				} else {
					activity.setTitle(title);
				}
			}
		});
	}
}
