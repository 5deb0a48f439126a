package com.smart.android.videoplayer.ui;

/**
 * Single-method callback for a "next" action, usable as a lambda.
 */
public interface OnClickNextListener {
    void onClickNext();
}
