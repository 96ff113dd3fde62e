package com.cydetia.mobile.android.tools.sdcard;

import android.os.Environment;

/**
 * The state of the external storage (the "SD card"), where the app keeps its folders.
 */
public class SDCardUtil {

	/** Whether the external storage is mounted for reading and writing. */
	public static boolean checkSDCardState() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
