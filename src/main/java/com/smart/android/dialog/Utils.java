/*
 * Converts dp values to pixels for the dialog module, and tells whether the caller runs on the
 * main thread.
 */
package com.smart.android.dialog;

import android.content.Context;
import android.os.Looper;

/**
 * 对话框模块内部工具
 */
public class Utils {

    public static int dip2px(Context context, int dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, so 3 dp at density 2.5 is 7.5
        // and gives 8.
        return (int) (dpValue * density + 0.5f);
    }

    public static boolean isOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
