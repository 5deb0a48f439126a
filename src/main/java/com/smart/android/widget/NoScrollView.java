/*
 * Passes each scroll position change of this ScrollView to an optional OnScrollChanged listener.
 */
package com.smart.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NoScrollView extends ScrollView {
    private OnScrollChanged mOnScrollChanged;

    public NoScrollView(Context context) {
        super(context);
    }

    public NoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first; the listener then receives the new and previous offsets
        // unchanged, and with no listener nothing more happens.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChanged != null) {
            mOnScrollChanged.onScroll(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChanged {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    public void setOnScrollChanged(OnScrollChanged l) {
        this.mOnScrollChanged = l;
    }
}
