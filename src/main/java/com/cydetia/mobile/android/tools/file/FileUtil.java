package com.cydetia.mobile.android.tools.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtil {

    private static final String[] FOLDERS = {"download", "update", "open", "log"};

    /**
     * Creates the app's folders; throws IllegalStateException when one cannot be made.
     */
    public static void initAppFolder() {
        for (String name : FOLDERS) {
            File folder = new File(FilePathUtil.getAppFolder(), name);
            if (!folder.mkdirs() && !folder.isDirectory()) {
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

    /**
     * Deletes a file, or a folder with everything under it; true when nothing is left of it.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /** The whole content of the file at the path. */
    public static byte[] getBytes(String path) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** A size in bytes for people: "0B", "512B", "1.50KB", "2.00MB", "1.25GB". */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
