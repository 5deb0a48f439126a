/* Stand-in for the unserved GSYVideoPlayer 7.x: one ijkplayer option (category, name, value). */
package com.shuyu.gsyvideoplayer.model;

public class VideoOptionModel {
    private final int category;
    private final String name;
    private final String value;

    public VideoOptionModel(int category, String name, String value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }

    public VideoOptionModel(int category, String name, int value) {
        this(category, name, String.valueOf(value));
    }
}
