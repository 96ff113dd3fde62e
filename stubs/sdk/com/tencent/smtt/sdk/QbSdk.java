/*
 * Stand-in for the X5 (TBS) web SDK (not served by any registry). It never downloads or loads the
 * X5 core: the app's web views run on the platform android.webkit.WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.Map;

public class QbSdk {
	private static TbsListener tbsListener;

	public interface PreInitCallback {
		void onCoreInitFinished();

		void onViewInitFinished(boolean isX5Core);
	}

	public static void initTbsSettings(Map<String, Object> settings) {
	}

	public static void setDownloadWithoutWifi(boolean allow) {
	}

	/** Finishes at once: the core is ready, and views use the system core (false), not X5. */
	public static void initX5Environment(Context context, PreInitCallback callback) {
		if (callback != null) {
			callback.onCoreInitFinished();
			callback.onViewInitFinished(false);
		}
	}

	/** Kept for the core download, which never happens here, so it is never called. */
	public static void setTbsListener(TbsListener listener) {
		tbsListener = listener;
	}
}
