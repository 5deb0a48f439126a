/*
 * Draws one thick stroked path made of two relative quadratic segments, starting at the view's
 * top-left corner. onMeasure sizes each axis from its measure spec, with the suggested minimum as
 * the fallback.
 */
package com.pelvatec.android.assessment.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CubicLineChartView extends View {

    private Paint mPaint;
    private Path mPath;

    public CubicLineChartView(Context context) {
        super(context);
        init();
    }


    public CubicLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#8EC73D"));
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setStyle(Paint.Style.STROKE);
        // This width is in raw pixels and is not converted from dp.
        mPaint.setStrokeWidth(20);
        mPath = new Path();
    }

    public CubicLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getDefaultSize returns the spec size for AT_MOST and EXACTLY, and the suggested minimum
        // when the spec is UNSPECIFIED.
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);


        setMeasuredDimension(width, height);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        mPath.moveTo(0, 0);

        // rQuadTo offsets are relative to the current point. The first segment ends at (100,100);
        // the second has its control point at (200,200) and ends at (400,400). All of these points
        // lie on the diagonal, so the stroke appears as a straight line.
        mPath.rQuadTo(0, 0, 100, 100);
        mPath.rQuadTo(100, 100, 300, 300);

        canvas.drawPath(mPath, mPaint);

    }


}
