/*
 * Called by TimekeepView after it stops, once elapsed time reaches max.
 */
package com.mirazo.android.widget.circletimer;

public interface OnCountDownCompleteListener {
    void onComplete();
}
