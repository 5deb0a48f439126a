/*
 * Serializable record of one image's file and media details, where two records are equal when
 * their paths match ignoring case and their add times are identical.
 */
package com.smart.android.imagepickerlib.bean;

import java.io.Serializable;

/**
 * 图片
 */
public class ImageItem implements Serializable {
    public String name;       //图片的名字
    public long size;      //图片的大小
    public String path;       //图片的路径
    public String mimeType;
    public int width;      //图片的宽度
    public int height;      //图片的高度
    public long addTime;      //图片被添加到媒体库的时间
    public String deviceId;

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        try {
            ImageItem other = (ImageItem) o;
            return this.path != null && this.path.equalsIgnoreCase(other.path) && this.addTime == other.addTime;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Only a non-ImageItem argument reaches here, and Object identity then makes the result
        // false.
        return super.equals(o);
    }

}
