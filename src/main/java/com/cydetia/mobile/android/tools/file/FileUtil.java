package com.cydetia.mobile.android.tools.file;

import java.io.File;

public class FileUtil {

    private static final String[] FOLDERS = {"download", "update", "open", "log"};

    /**
     * Creates the app's folders; throws IllegalStateException when one cannot be made.
     */
    public static void initAppFolder() {
        for (String name : FOLDERS) {
            File folder = new File(FilePathUtil.getAppFolder(), name);
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IllegalStateException("cannot create " + folder);
            }
        }
    }

    public static File getDownloadFolder() {
        return FilePathUtil.getFolder("download");
    }

    public static File getUpdateFolder() {
        return FilePathUtil.getFolder("update");
    }

    /** A file of that name in the "open" folder, where files shared with other apps (the camera's picture) go. */
    public static File findOpenFile(String name) {
        return new File(FilePathUtil.getOpenFolder(), name);
    }

    /** A new picture's file name, from the time: IMG_<millis>.jpg. */
    public static String createPictureName() {
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Bytes of a file, or of all files under a folder; 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }
}
