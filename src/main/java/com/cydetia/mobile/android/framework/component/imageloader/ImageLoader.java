/*
 * Wraps the Universal Image Loader singleton so that callers need no setup step: each display or
 * load call first runs initImageLoader, which sets the library up on the first call only. Images
 * are cached in memory and on disk by default. The cache helpers also work before setup: they
 * compute the folder from the application or delete it directly.
 */
package com.cydetia.mobile.android.framework.component.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * The app's image loading on Universal Image Loader, with memory and disk caches.
 */
public class ImageLoader {

    /**
     * Synchronized so that two threads calling at once cannot both initialise; after the first
     * setup, isInited makes every later call return at once.
     */
    public static synchronized void initImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (loader.isInited()) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        // The application context is passed so that the process-wide loader holds no activity.
        loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .diskCacheSize(50 * 1024 * 1024)
                .build());
    }

    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, null);
    }

    public static void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
        // The view's context matters only for the first setup, which keeps its application
        // context.
        initImageLoader(imageView.getContext());
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, listener);
    }
    /** Loads the image of the URL (through the caches) and tells the listener. */
    public static void loadImage(String url, ImageLoadingListener listener) {
        initImageLoader(DJUtil.application());
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, listener);
    }

    /** The folder of the disk cache (UIL's default one until the loader is set up). */
    public static File getCacheDirectory() {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (loader.isInited()) {
            return loader.getDiskCache().getDirectory();
        }
        // Before setup there is no disk cache to ask, so the folder is derived from the
        // application.
        return StorageUtils.getIndividualCacheDirectory(DJUtil.application());
    }

    /** Empties the memory and the disk cache. */
    public static void clearCache() {
        com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (loader.isInited()) {
            loader.clearMemoryCache();
            loader.clearDiskCache();
        } else {
            FileUtil.deleteFile(getCacheDirectory());
        }
    }
}
