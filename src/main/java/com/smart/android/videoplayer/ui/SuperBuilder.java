package com.smart.android.videoplayer.ui;

import java.io.Serializable;

/**
 * Serializable per-video settings passed through intent extras and fragment arguments. Each setter
 * returns this so calls can be chained. Unset fields default to null, 0 or false, except canSpeed,
 * which defaults to true.
 */
public class SuperBuilder implements Serializable {
    public String imageUrl;
    public String url;
    /**
     * Seek position applied once when playback is prepared. SuperVideoFragment then resets it to
     * 0.
     */
    public long startTime;
    public boolean isAutoPlay;
    /**
     * Only a value above 0 shows the next control; 0, the default, hides it.
     */
    public long nextId;
    public String title;
    public boolean showBack;
    public boolean canSpeed = true;

    public SuperBuilder setNextId(long nextId) {
        this.nextId = nextId;
        return this;
    }

    public SuperBuilder setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
        return this;
    }

    public SuperBuilder setShowBack(boolean showBack) {
        this.showBack = showBack;
        return this;
    }

    public SuperBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public SuperBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public SuperBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public SuperBuilder setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public SuperBuilder setCanSpeed(boolean canSpeed) {
        this.canSpeed = canSpeed;
        return this;
    }

}
