package com.smart.android.image;

/**
 * 图片质量, turned into a qiniu URL suffix by ImageQuality.
 */
public enum Quality {
    QualityLOW,
    Quality30,
    Quality50,
    Quality75
}
