/*
 * Filters PlatForm values down to the platforms that may be shown, using two gates per platform: a
 * string resource that disables it when it reads N, and an optional array of menu item keys that
 * must contain that platform's key. The result is kept in the static platforms field, which
 * setPlatforms can replace. The static bitmap is the image ShareImageFileHelper encodes for Douyin
 * shares, so it must be set before such a share starts.
 */
package com.cydetia.view.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.wcy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareManager {

	private static List<PlatForm> platforms;
	public static Bitmap bitmap;

	/**
	 * Rebuilds the list on each call in PlatForm declaration order; a platform is added only if
	 * its gates pass and getIsSuppert returns true. Types with no branch skip both gates and
	 * depend on getIsSuppert alone.
	 */
	public static List<PlatForm> getPlatforms(Context context, String[] items) {
		boolean iswxAvilib;
		boolean isQquSccess;
		boolean isWBSccess;
		boolean isDXSccess;
		boolean isEMAIlSccess;
		boolean isDouyinAvailable;
		boolean isXiaohongshuSccess;
		platforms = new ArrayList<PlatForm>();
		for (PlatForm item : PlatForm.values()) {
			if (item.getType() == 1) {

				iswxAvilib = "N".equals(context.getResources().getString(R.string.share_weixin)) ? false : true;
				// A null items array means no menu restriction here, while a non-null one must
				// name the key. For example items {"menuItem:share:qq"} keeps type 3 but drops
				// type 4, even though both read the same share_qq resource.
				if (items != null && !Arrays.asList(items).contains("menuItem:share:appMessage")) {
					iswxAvilib = false;
				}
				if (!iswxAvilib) {
					continue;
				}
				if (item.getIsSuppert()) {
					platforms.add(item);
				}
			} else if (item.getType() == 2) {
				iswxAvilib = "N".equals(context.getResources().getString(R.string.share_weixin)) ? false : true;
				if (items != null && !Arrays.asList(items).contains("menuItem:share:timeline")) {
					iswxAvilib = false;
				}
				if (!iswxAvilib) {
					continue;
				}
				if (item.getIsSuppert()) {
					platforms.add(item);
				}
			} else if (item.getType() == 3) {
				isQquSccess = "N".equals(context.getResources().getString(R.string.share_qq)) ? false : true;
				if (items != null && !Arrays.asList(items).contains("menuItem:share:qq")) {
					isQquSccess = false;
				}
				if (!isQquSccess) {
					continue;
				}
				if (item.getIsSuppert()) {
					platforms.add(item);
				}
			} else if (item.getType() == 4) {
				isQquSccess = "N".equals(context.getResources().getString(R.string.share_qq)) ? false : true;
				if (items != null && !Arrays.asList(items).contains("menuItem:share:QZone")) {
					isQquSccess = false;
				}
				if (!isQquSccess) {
					continue;
				}
				if (item.getIsSuppert()) {
					platforms.add(item);
				}
			} else if (item.getType() == 6) {
				isWBSccess = "N".equals(context.getResources().getString(R.string.share_sina)) ? false : true;
				if (items != null && !Arrays.asList(items).contains("menuItem:share:weiboApp")) {
					isWBSccess = false;
				}
				if (!isWBSccess) {
					continue;
				}
				if (item.getIsSuppert()) {
					platforms.add(item);
				}
			} else if (item.getType() == 7) {
				isDXSccess = "N".equals(context.getResources().getString(R.string.share_message)) ? false : true;
				if (items != null && !Arrays.asList(items).contains("menuItem:share:message")) {
					isDXSccess = false;
				}
				if (!isDXSccess) {
					continue;
				}
				if (item.getIsSuppert()) {
					platforms.add(item);
				}
			} else if (item.getType() == 8) {
				isEMAIlSccess = "N".equals(context.getResources().getString(R.string.share_email)) ? false : true;
				if (items != null && !Arrays.asList(items).contains("menuItem:share:email")) {
					isEMAIlSccess = false;
				}
				if (!isEMAIlSccess) {
					continue;
				}
				if (item.getIsSuppert()) {
					platforms.add(item);
				}
			} else if (item.getType() == 10 || item.getType() == 12) {
				// Types 10 and 12 share the share_douyin switch but need different menu keys.
				String douyinMenuItem = item.getType() == 12 ? "menuItem:share:douyinFriend" : "menuItem:share:douyin";
				isDouyinAvailable = "N".equals(context.getResources().getString(R.string.share_douyin)) ? false : true;
				// 抖音只有在菜单列表中明确列出时才显示
				if (items == null || !Arrays.asList(items).contains(douyinMenuItem)) {
					isDouyinAvailable = false;
				}
				// The friends variant also needs a client key, since DouyinShare fails friends
				// shares without one; a key of only spaces counts as missing.
				if (item.getType() == 12) {
					String clientKey = Configuration.getDouyinClientKey(context);
					if (TextUtils.isEmpty(clientKey) || TextUtils.isEmpty(clientKey.trim())) {
						isDouyinAvailable = false;
					}
				}
				if (!isDouyinAvailable) {
					continue;
				}
				if (item.getIsSuppert()) {
					platforms.add(item);
				}
			} else if (item.getType() == 11) {
				isXiaohongshuSccess = "N".equals(context.getResources().getString(R.string.share_xiaohongshu)) ? false : true;
				// 小红书只有在菜单列表中明确列出时才显示
				if (items == null || !Arrays.asList(items).contains("menuItem:share:xiaohongshu")) {
					isXiaohongshuSccess = false;
				}
				if (!isXiaohongshuSccess) {
					continue;
				}
				if (item.getIsSuppert()) {
					platforms.add(item);
				}
			} else {
				if (item.getIsSuppert()) {
					platforms.add(item);
				}
			}
		}

		return platforms;
	}

	public static void setPlatforms(List<PlatForm> platforms) {
		ShareManager.platforms = platforms;
	}

}
