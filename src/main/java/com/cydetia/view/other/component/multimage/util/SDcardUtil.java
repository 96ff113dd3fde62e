package com.cydetia.view.other.component.multimage.util;

import android.os.Environment;

import java.io.File;

public class SDcardUtil {

	/** Whether the external storage (else the data partition) has at least sizeMB megabytes free. */
	public static boolean isAvaiableSpace(int sizeMB) {
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
		return dir.getUsableSpace() >= sizeMB * 1024L * 1024L;
	}
}
