/*
 * Builds the image loader's global configuration from the application context.
 */
package com.rennefen.jiuta.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rennefen.jiuta.base.JTApplication;

/**
 * Universal-Image-Loader 配置
 */
public class ImageLoaderConfig {

    public static ImageLoaderConfiguration getImageLoaderConfiguration() {
        // These defaults keep images in memory and on disk for any display call without options of
        // its own; UILImageLoader passes its own options with both caches off.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        return new ImageLoaderConfiguration.Builder(JTApplication.context)
                .defaultDisplayImageOptions(options)
                .build();
    }
}
