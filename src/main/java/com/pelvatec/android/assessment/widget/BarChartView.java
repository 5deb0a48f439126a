/*
 * Draws a horizontal progress bar over vertical tick lines labelled in progress units, with a
 * baseline beneath them. trancheProgressPX converts units to pixels; onSizeChanged and setMax set
 * it. onDraw rebuilds the bar's rectangle from progress on every pass, then paints a gradient bar
 * with rounded ends and a ring at its tip. setProgress stores a new value only if it differs from
 * the current one and does not exceed max.
 */
package com.pelvatec.android.assessment.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.smart.android.utils.DisplayUtil;
import com.pelvatec.android.assessment.R;

public class BarChartView extends View {

    private float max = 60f;
    private float progress;
    /**
     * Pixels per progress unit. It stays 0 until the first size change, so anything drawn before
     * layout collapses onto the start padding.
     */
    private float trancheProgressPX;
    private int mPorgressHeight;
    private RectF mRectF;
    private Paint mPaintProgress;
    private Paint mPaintAxisText;
    private Paint mPaintAxis;
    private Bitmap mBitmap;
    private Paint smallCirclePaint;
    private Paint smallCircleInnerPaint;
    private int interval = 10;

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPorgressHeight = DisplayUtil.dip2px(context, 10);

        mPaintAxis = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintAxis.setColor(Color.parseColor("#EAEAEA"));
        mPaintAxis.setStrokeWidth(2);
        mPaintAxis.setStyle(Paint.Style.STROKE);
        mPaintAxis.setStrokeCap(Paint.Cap.SQUARE);


        mPaintAxisText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintAxisText.setColor(Color.parseColor("#999999"));
        mPaintAxisText.setTextSize(30);
        mPaintAxisText.setStyle(Paint.Style.FILL);
        mPaintAxisText.setStrokeCap(Paint.Cap.SQUARE);

        mPaintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintProgress.setStyle(Paint.Style.FILL);
        mPaintProgress.setStrokeWidth(30);
        mPaintProgress.setStrokeCap(Paint.Cap.ROUND);

        mRectF = new RectF(0, 0, 400, mPorgressHeight);
        // mRectF still holds its initial bounds here, so the gradient runs horizontally from x 0
        // to x 400. CLAMP keeps the end colour past 400px, so a 600px bar fades in over its first
        // 400px and is solid after that.
        mPaintProgress.setShader(new LinearGradient(0, 0, mRectF.right, mRectF.top,
                Color.parseColor("#338ec73d"),Color.parseColor("#8EC73D"),Shader.TileMode.CLAMP));


        //绘制进度条上的小圆圈
        smallCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallCirclePaint.setStyle(Paint.Style.FILL);
        smallCirclePaint.setStrokeWidth(4);
        smallCirclePaint.setColor(Color.parseColor("#8EC73D"));


        smallCircleInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallCircleInnerPaint.setStyle(Paint.Style.FILL);
        smallCircleInnerPaint.setStrokeWidth(4);
        smallCircleInnerPaint.setColor(Color.parseColor("#FFFFFF"));

        //气泡
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_progress_bubble);


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for both EXACTLY and AT_MOST, so wrap_content takes
        // all the space offered.
        int heightSize = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int widthSize = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Pixels per progress unit, e.g. width 640 with 20px padding on each side and max 60 gives
        // 600 / 60 = 10px. setMax() recomputes it too.
        trancheProgressPX = (w - getPaddingEnd() - getPaddingStart()) * 1.0f / max;
    }


    private void updateThrTrack() {
        // The left edge is at the start padding and the top at the vertical centre, with the bar
        // mPorgressHeight tall. With padding 20, 10px per unit and progress 30, the right edge is
        // 20 + 300 = 320.
        mRectF.set(getPaddingStart(), getHeight() / 2.0f, trancheProgressPX * progress + getPaddingStart(), getHeight() / 2.0f + mPorgressHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // setProgress never stores a value above max, so this is reached only after setMax lowers
        // max below the current progress. The whole view, axes included, is then left empty.
        if (progress > max)
            return;
        drawXAxis(canvas);
        drawYAxis(canvas);
        updateThrTrack();
        canvas.drawRoundRect(mRectF, (mRectF.bottom - mRectF.top) / 2, (mRectF.bottom - mRectF.top) / 2, mPaintProgress);
        // A 25px filled circle with a 20px white circle on the same centre leaves a 5px ring at
        // the bar's tip.
        canvas.drawCircle(mRectF.right,mRectF.centerY(),25,smallCirclePaint);
        canvas.drawCircle(mRectF.right,mRectF.centerY(),20,smallCircleInnerPaint);
    }

    /**
     * 绘制刻度竖线和刻度值
     */
    private void drawXAxis(Canvas canvas) {
        int xAxisNum = 7;
        for (int i = 0; i < xAxisNum; i++) {
            // Ticks fall every interval units, from 0 to 60, whatever max is. With padding 20 and
            // 10px per unit, i = 3 lands at x 320.
            float startX = getPaddingStart() + i * interval * trancheProgressPX;
            canvas.drawLine(startX, getPaddingTop(), startX, getHeight() - getPaddingBottom(), mPaintAxis);
            String text = i * interval + "";
            // Offsetting by the text width puts the label's right edge on its tick; the label's
            // baseline is the view's bottom edge.
            canvas.drawText(text, startX - mPaintAxisText.measureText(text), getHeight(), mPaintAxisText);
        }

    }

    private void drawYAxis(Canvas canvas) {
        canvas.drawLine(getPaddingStart(), getHeight() - getPaddingBottom(), getWidth() - getPaddingEnd(), getHeight() - getPaddingBottom(), mPaintAxis);
    }


    public void setProgress(float progress) {
        if (this.progress == progress)
            return;
        if (progress > max)
            return;

        this.progress = progress;
        invalidate();

    }

    public void setMax(float max) {
        this.max = max;
        // Before layout getWidth() is 0, so this gives 0; onSizeChanged then recomputes it with
        // the new max.
        trancheProgressPX = (getWidth() - getPaddingEnd() - getPaddingStart()) * 1.0f / max;
        invalidate();
    }

}
