/*
 * A click listener that runs onDelayClick once, then ignores further clicks on every view it is
 * attached to for 200 ms.
 */
package com.smart.android.widget;

import android.view.View;

public abstract class DelayClickListener implements View.OnClickListener {

    private boolean canClick=true;

    @Override
    public void onClick(View v) {
        if (!canClick){
            return;
        }
        canClick=false;
        onDelayClick(v);
        // Re-enables clicks through the clicked view's handler.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                canClick=true;
            }
        },200);
    }

    /**
     * 点击事件回调
     * @param v 控件View
     */
    public abstract void onDelayClick(View v);
}
