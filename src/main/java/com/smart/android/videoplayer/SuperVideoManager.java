/*
 * Holds process-wide video player settings set once through init: an image loader for cover
 * thumbnails and a VideoBuilder of default playback flags. SuperVideoFragment reads both when it
 * builds player options. Until init runs, both are null, so the fragment falls back to its own
 * defaults and skips loading the cover.
 */
package com.smart.android.videoplayer;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public class SuperVideoManager {

    public static VideoImagerLoader videoImagerLoader;
    public static VideoBuilder mVideoBuilder;

    public static VideoImagerLoader getVideoImagerLoader() {
        return videoImagerLoader;
    }

    public static VideoBuilder getmVideoBuilder() {
        return mVideoBuilder;
    }

    public static void init(VideoImagerLoader videoImagerLoader, VideoBuilder videoBuilder) {
        SuperVideoManager.videoImagerLoader = videoImagerLoader;
        mVideoBuilder = videoBuilder;
    }

    public interface VideoImagerLoader {
        void displayImage(Activity activity, String url, ImageView image);
    }

    /**
     * Serializable set of default player flags. Each setter returns this so calls can be chained.
     */
    public static class VideoBuilder implements Serializable {
        public boolean mShowFullAnimation = true;
        public boolean mCacheWithPlay = false;
        public boolean mNeedLockFull = true;

        public VideoBuilder setmShowFullAnimation(boolean mShowFullAnimation) {
            this.mShowFullAnimation = mShowFullAnimation;
            return this;
        }

        public VideoBuilder setmCacheWithPlay(boolean mCacheWithPlay) {
            this.mCacheWithPlay = mCacheWithPlay;
            return this;
        }

        public VideoBuilder setmNeedLockFull(boolean mNeedLockFull) {
            this.mNeedLockFull = mNeedLockFull;
            return this;
        }
    }


}
