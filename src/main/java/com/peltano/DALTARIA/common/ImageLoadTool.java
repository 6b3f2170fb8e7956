/*
 * Sets up the universal-image-loader singleton once with its cache and thread settings. It then
 * loads URLs into ImageViews through that singleton, with either the shared options or options the
 * caller passes.
 */
package com.peltano.DALTARIA.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 网络图片加载 (universal-image-loader): memory and disk cache, RGB_565.
 */
public class ImageLoadTool {

    /**
     * Used as the loader's default and by loadUserImage. RGB_565 takes 2 bytes a pixel against 4
     * for ARGB_8888 and keeps no alpha.
     */
    public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Must run before any image is loaded. Bitmaps kept in memory are at most screen-width wide.
     */
    public static void initImageLoader(Context context, int screenWidth) {
        // The disk cache holds 50 MB (52,428,800 bytes), with files named by the MD5 of the URL.
        // LIFO serves the latest request first, and only one decoded size per URI stays in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(screenWidth, screenWidth)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Unlike loadUserImage, this needs an instance and uses the caller's options instead of the
     * shared ones.
     */
    public void loadImageFromUrl(ImageView imageView, String url, DisplayImageOptions displayOptions) {
        ImageLoader.getInstance().displayImage(url, imageView, displayOptions);
    }

    public static void loadUserImage(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
