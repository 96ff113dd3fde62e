package com.cydetia.mobile.android.tools.file;

import android.content.Context;

import com.cydetia.mobile.android.framework.DJUtil;

import java.io.File;

/**
 * The app's folders, under its external files folder (its internal one when there is no external
 * storage).
 */
public class FilePathUtil {

    public static File getAppFolder() {
        Context context = DJUtil.application();
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }

    /** A folder of the app by name, created when missing. */
    public static File getFolder(String name) {
        File folder = new File(getAppFolder(), name);
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        return folder;
    }

    /** Files the app opens or shows, e.g. the ad image. */
    public static String getOpenFolder() {
        return getFolder("open").getAbsolutePath();
    }
}
