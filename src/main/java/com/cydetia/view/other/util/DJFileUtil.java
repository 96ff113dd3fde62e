package com.cydetia.view.other.util;

import com.cydetia.mobile.android.tools.file.FilePathUtil;

/**
 * Folders of the app layer.
 */
public class DJFileUtil {

	/** Where the portal pages are kept, one folder per person. */
	public static String getPortalFolder() {
		return FilePathUtil.getFolder("portal").getAbsolutePath();
	}
}
