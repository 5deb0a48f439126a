/*
 * Paints the outline of its bounds with a stroke of the given thickness, shaded by a red-to-yellow
 * gradient that mirrors beyond its end point. The paint and gradient are built on first draw and
 * cached, so later size changes do not alter the gradient.
 */
package com.pelvatec.android.assessment.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class HorizontalProgressDrawable extends Drawable {

    private Path mPath;
    private RectF mRectF;
    private int strokeHeight;

    public HorizontalProgressDrawable(int strokeHeight) {
        this.strokeHeight = strokeHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        // In stroke style the rectangle's edges are drawn centered on the bounds, so half the
        // stroke falls outside them.
        canvas.drawRect(getBounds(),createPaint());
    }

    private RectF getRect() {
        if (mRectF == null) {
            int diam = strokeHeight / 2;
            // The rectangle serves only as the gradient's end point. With strokeHeight 20, diam is
            // 10, so the gradient runs from (0, 0) to (490, 10).
            mRectF = new RectF(0, diam, 500 - diam, diam);

        }
        return mRectF;
    }

    private Paint mPaint;

    private Paint createPaint() {
        // The paint is created only once, so strokeHeight is read only on the first draw.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(strokeHeight);
            LinearGradient linearGradient =
                    new LinearGradient(0, 0, getRect().right, getRect().top,
                            Color.RED, Color.YELLOW, Shader.TileMode.MIRROR);
            mPaint.setShader(linearGradient);
        }

        return mPaint;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
