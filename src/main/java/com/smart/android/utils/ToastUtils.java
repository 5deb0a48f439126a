package com.smart.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast工具，使用Utils中的应用Context，可在任意线程调用
 */
public class ToastUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void showShort(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Utils.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
