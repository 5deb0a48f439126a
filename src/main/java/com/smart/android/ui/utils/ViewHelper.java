/*
 * Sets or clears the right-side compound drawable of a TextView.
 */
package com.smart.android.ui.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * 视图辅助类
 */
public final class ViewHelper {

    /**
     * 在右侧添加图标
     */
    public static void addDrawableToRight(TextView textView, int miwenImgId) {
        if (textView == null) {
            return;
        }
        Drawable miwenImg = null;
        // Ids of zero or less leave the drawable null, which removes any current right icon.
        if (miwenImgId > 0) {
            miwenImg = textView.getResources().getDrawable(miwenImgId);
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, miwenImg, null);
    }

}
