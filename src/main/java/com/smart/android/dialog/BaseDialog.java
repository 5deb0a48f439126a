/*
 * Dialog base that lets show and dismiss run only on the UI thread, as Utils.isOnUiThread reports
 * it.
 */
package com.smart.android.dialog;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void show() {
        // The off-thread check throws inside the try, so its own exception is swallowed too, and a
        // show from another thread silently does nothing.
        try {
            if (Utils.isOnUiThread()) {
                super.show();
            } else {
                throw new RuntimeException("dialog不能在非UI线程进行show操作: " + Thread.currentThread());
            }
        } catch (Exception e) {
            // failures while showing are ignored
        }
    }

    @Override
    public void dismiss() {
        // Off the UI thread, the RuntimeException built here is rethrown by the catch, so only
        // this path reaches the caller.
        try {
            if (Utils.isOnUiThread()) {
                super.dismiss();
            } else {
                throw new RuntimeException("dialog不能在非UI线程进行dismiss操作: " + Thread.currentThread());
            }
        } catch (Exception e) {
            // failures while dismissing are ignored, except a call from a non-UI thread
            if (!Utils.isOnUiThread()) {
                throw e;
            }
        }
    }

}
