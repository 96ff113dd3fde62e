package com.cydetia.view.other.util;

import android.content.Context;

import com.cydetia.mobile.android.framework.DJUtil;

/**
 * Resources of the running application, by id or by name.
 */
public class ResourceUtils {

	public static String getString(int resId) {
		return DJUtil.application().getString(resId);
	}

	public static String getString(int resId, Object... formatArgs) {
		return DJUtil.application().getString(resId, formatArgs);
	}

	/** The id of the resource name of the given type ("string", "raw", ...), or defValue. */
	public static Integer getResourceID(Context context, String name, String type, Integer defValue) {
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		return id != 0 ? Integer.valueOf(id) : defValue;
	}

	/** The text of the string resource name; null when there is none. */
	public static String getResourceString(String name, String type) {
		Context context = DJUtil.application();
		Integer id = getResourceID(context, name, type, null);
		return id != null ? context.getString(id) : null;
	}
}
