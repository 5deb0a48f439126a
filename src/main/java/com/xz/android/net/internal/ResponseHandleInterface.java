/*
 * OkHttp Callback with extra start and stop hooks.
 */
package com.xz.android.net.internal;

import okhttp3.Callback;

public interface ResponseHandleInterface extends Callback {

    void onStart();

    void onStop();
}
