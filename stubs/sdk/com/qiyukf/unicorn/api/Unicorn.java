/* Stand-in for the QiYu customer-service SDK (not served by any registry): options and sessions kept in memory. */
package com.qiyukf.unicorn.api;

import android.content.Context;

import com.qiyukf.unicorn.api.pop.POPManager;
import com.qiyukf.unicorn.api.pop.Session;

/**
 * The service entry: init, the signed-in user and opening a chat. No chat screen or agent exists
 * here: opening a chat records its session (with the product card, if one is sent) in POPManager.
 */
public class Unicorn {
	private static String appKey;
	private static YSFOptions options;
	private static YSFUserInfo userInfo;

	public static void init(Context context, String key, YSFOptions ysfOptions, UnicornImageLoader imageLoader) {
		appKey = key;
		options = ysfOptions;
	}

	/** True once init was given an app key. */
	public static boolean isServiceAvailable() {
		return appKey != null && !appKey.isEmpty();
	}

	/** Null signs the user out. */
	public static void setUserInfo(YSFUserInfo info) {
		userInfo = info;
	}

	/** The chat with source.shopId ("-1" without one) becomes the newest session. */
	public static void openServiceActivity(Context context, String title, ConsultSource source) {
		String contactId = source.shopId == null || source.shopId.isEmpty() ? "-1" : source.shopId;
		POPManager.onConsult(contactId, source.productDetail == null ? null : source.productDetail.title);
	}

	/** Unread messages over all sessions. */
	public static int getUnreadCount() {
		int count = 0;
		for (Session s : POPManager.getSessionList()) {
			count += s.getUnreadCount();
		}
		return count;
	}

	/** No agent writes here, so unread counts never change and the listener is never called. */
	public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
	}
}
