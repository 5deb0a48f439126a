package com.smart.android.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 尺寸转换
 */
public class DisplayUtil {

    /**
     * dp转px, rounded: 10 dp at density 1.5 gives 15.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    public static int dip2px(Context context, int dpValue) {
        return dip2px(context, (float) dpValue);
    }

    /**
     * sp转px, rounded: 13 sp at scaledDensity 2.0 gives 26.
     */
    public static int spToSize(Context context, int spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }

    /**
     * size x scaledDensity, truncated toward zero like ToolBarActivity.getScaleSize.
     */
    public static int getScaleSize(Context context, int size) {
        return (int) (size * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
}
