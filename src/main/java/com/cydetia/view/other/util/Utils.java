package com.cydetia.view.other.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.wcy.R;

import java.io.File;

/**
 * Small helpers of the app layer.
 */
public class Utils {

	/**
	 * A content: Uri as a file: Uri when its provider tells the file (the _data column); any other
	 * Uri, and null, as it is.
	 */
	public static Uri contentUriToFileUri(Context context, Uri uri) {
		if (uri == null || !"content".equals(uri.getScheme())) {
			return uri;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
				return Uri.fromFile(new File(cursor.getString(0)));
			}
		} catch (RuntimeException e) {
			// the provider has no such column: keep the content: Uri
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri;
	}

	/**
	 * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"; a missing or
	 * non-numeric part counts as 0). 1 when left is newer, -1 when right is newer, else 0.
	 */
	public static int compareVersion(String left, String right) {
		String[] l = left.split("\\.");
		String[] r = right.split("\\.");
		for (int i = 0; i < Math.max(l.length, r.length); i++) {
			int a = i < l.length ? number(l[i]) : 0;
			int b = i < r.length ? number(r[i]) : 0;
			if (a != b) {
				return a > b ? 1 : -1;
			}
		}
		return 0;
	}

	private static int number(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * url without the query parameter name (every occurrence); the rest of the query and the
	 * fragment stay as they are. "a?x=1&access_token=t#f" gives "a?x=1#f".
	 */
	public static String removeUrlParam(String url, String name) {
		if (url == null || name == null) {
			return url;
		}
		int hash = url.indexOf('#');
		String fragment = hash < 0 ? "" : url.substring(hash);
		String rest = hash < 0 ? url : url.substring(0, hash);
		int q = rest.indexOf('?');
		if (q < 0) {
			return url;
		}
		StringBuilder query = new StringBuilder();
		for (String pair : rest.substring(q + 1).split("&")) {
			String key = pair.contains("=") ? pair.substring(0, pair.indexOf('=')) : pair;
			if (pair.isEmpty() || key.equals(name)) {
				continue;
			}
			query.append(query.length() > 0 ? "&" : "").append(pair);
		}
		return rest.substring(0, q) + (query.length() > 0 ? "?" + query : "") + fragment;
	}

	/** The page where the signed-in person fills in the community's collect form before joining. */
	public static String getAddClectFormUrl(Context context, MCommunity community) {
		return Configuration.getWebUrl(context, R.string.url_collect_form) + "?communityID=" + Uri.encode(community.getcID())
				+ "&access_token=" + Uri.encode(StringUtil.filterNull(DJCacheUtil.readToken()));
	}
}
