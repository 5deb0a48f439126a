/*
 * Holds a process-wide Config set by init, and getConfig throws IllegalStateException until init
 * has run. Config subclasses supply the cache path and, unless they override it, a 10 MiB cache
 * size.
 */
package com.smart.android.image;

/**
 * 图片加载库管理
 */
@Deprecated
public class ImageSdk {

    private static final int CACHE_SIZE = 10 * 1024 * 1024;
    private static Config mConfig;

    public static void init(Config config) {
        mConfig = config;
    }

    static Config getConfig() {
        if (mConfig == null)
            throw new IllegalStateException("init first");
        return mConfig;
    }

    public static abstract class Config {

        public Config() {
        }

        public int getCacheSize() {
            return CACHE_SIZE;
        }

        public abstract String getCachePath();

    }

}
