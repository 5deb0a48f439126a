/*
 * Abstract Drawable base that holds one generic data object and an anti-aliased Paint; subclasses
 * draw from mData, and alpha and color-filter calls change the shared paint.
 */
package com.mirazo.android.widget;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class IDrawable<Data> extends Drawable {
    protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Data mData;

    public IDrawable(Data data) {
        mData = data;
    }
    protected void update(Data data){
        mData = data;
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the paint alpha is.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getIntrinsicHeight(){
        // -1 means no intrinsic size, so the drawable fills whatever bounds its host gives it.
        return -1;
    }

    @Override
    public int getIntrinsicWidth(){
        return -1;
    }
}
