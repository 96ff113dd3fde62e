/* Stand-in for the Douyin open SDK (not served by any registry): keeps the last request in memory and answers it through the caller's entry activity. */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
	private static DouYinOpenConfig config;

	public static void init(DouYinOpenConfig openConfig) {
		config = openConfig;
	}

	/** Null before init. */
	public static DouYinOpenApi create(Activity activity) {
		return config == null ? null : new DouYinOpenApi(activity, config.clientKey);
	}
}
