/*
 * Builds image URLs by appending a processing query string to a base URL. getImageUrl picks a
 * quality number (25, 30, 50 or 75) from the Quality, and the other two methods embed a width, a
 * height and quality 100.
 */
package com.smart.android.image;

import java.util.Locale;

/**
 * 图片质量
 */
public class ImageQuality {

    public static String getImageUrl(String url, Quality quality) {
        switch (quality) {
            // Any Quality not listed returns the URL unchanged. A null quality throws
            // NullPointerException at the switch.
            default:
                return url;
            case QualityLOW:
                return String.format("%s?imageView2/0/q/25|imageslim", url);
            case Quality30:
                return String.format("%s?imageView2/0/q/30|imageslim", url);
            case Quality50:
                return String.format("%s?imageView2/0/q/50|imageslim", url);
            case Quality75:
                return String.format("%s?imageView2/0/q/75|imageslim", url);
        }
    }

    public static String getCenterCropImageUrl(String url, int width, int height) {
        return String.format(Locale.getDefault(), "%s?imageView2/1/w/%d/h/%d/q/100|imageslim", url, width, height);
    }

    public static String getScaleImageUrl(String url, int width, int height) {
        return String.format(Locale.getDefault(), "%s?imageView2/3/w/%d/h/%d/q/100|imageslim", url, width, height);
    }

}
