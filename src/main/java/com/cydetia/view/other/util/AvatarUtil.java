package com.cydetia.view.other.util;

import android.content.Context;

import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.other.component.net.UrlUtil;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * The community's images kept by the image caches.
 */
public class AvatarUtil {

	/** Drops the community's avatar, in every size, from the image caches. */
	public static void deleteCommunityAvatar(Context context, String communityID) {
		for (String size : new String[]{"small", "middle", "big"}) {
			remove(context, UrlUtil.getCommunityAvatarUrl(communityID, size));
		}
	}

	/** Drops the community's QR code from the image caches. */
	public static void deleteCommunityQrCode(Context context, String communityID) {
		remove(context, UrlUtil.getQrcodeUrl(communityID));
	}

	private static void remove(Context context, String url) {
		ImageLoader.initImageLoader(context);
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		MemoryCacheUtils.removeFromCache(url, loader.getMemoryCache());
		DiskCacheUtils.removeFromCache(url, loader.getDiskCache());
	}
}
