/*
 * Draws a round dial with twelve tick marks, a thick ring with thin borders, and a pointer that
 * turns in quarter-turn steps. onMeasure derives the radius from the smaller measured side minus
 * horizontal padding. onDraw moves the origin to the view centre so that every draw helper works
 * around (0,0). The helpers share mCirclePaint, so each one sets its stroke width and colour
 * before drawing. setCurrentMoment and restView store the pointer step and invalidate the view to
 * redraw it.
 */
package com.pelvatec.android.assessment.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.smart.android.utils.DisplayUtil;

public class ClockView extends View {
    private static final int LIGHT_GREEN_RING_FILL = Color.parseColor("#E8F4D8");
    private static final int LIGHT_GREEN_POINTER = Color.parseColor("#C2E294");
    private static final int DARK_GREEN = Color.parseColor("#8EC73D");
    private static final int RING_STROKE = Color.parseColor("#C8E59F");

    private Paint mPointerPaint,mScalePaint;

    /**
     * Ring stroke width in pixels; init replaces the starting 10 with 10dp converted by
     * DisplayUtil.
     */
    private int mRingWidth = 10;


    /**
     * Half the usable width, set in onMeasure; every length in the draw helpers scales from it.
     */
    private int mRadius ;

    private int mWidth;

    private Paint mCirclePaint;
    /**
     * 确切时刻
     */
    private int mCurrentMoment;

    public ClockView(Context context) {
        super(context);

        init();
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }



    private void init(){
        mCirclePaint = new Paint();

        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setColor(DARK_GREEN);
        mRingWidth = DisplayUtil.dip2px(getContext(), 10);

        mCirclePaint.setStrokeWidth(mRingWidth);

        mPointerPaint = new Paint();
        mPointerPaint.setAntiAlias(true);
        mPointerPaint.setStyle(Paint.Style.STROKE);
        mPointerPaint.setStrokeCap(Paint.Cap.ROUND);
        mPointerPaint.setColor(DARK_GREEN);
        mPointerPaint.setStrokeWidth(DisplayUtil.dip2px(getContext(),5));

        mScalePaint = new Paint();
        mScalePaint.setAntiAlias(true);
        mScalePaint.setStyle(Paint.Style.STROKE);
        mScalePaint.setStrokeCap(Paint.Cap.SQUARE);
        mScalePaint.setColor(DARK_GREEN);
        mScalePaint.setStrokeWidth(DisplayUtil.dip2px(getContext(),5));


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //取宽/高的最小值
        mWidth = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec
                .getSize(heightMeasureSpec));

        if (mWidth < getMinimumWidth()) {
            mWidth = getMinimumWidth();
        }
        // Only left and right padding are subtracted. For example, 300 by 400 with 10px padding on
        // each side gives mWidth 300 and a radius of 140.
        mRadius = (mWidth - getPaddingLeft() - getPaddingRight()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate((float) getWidth() / 2, (float) getHeight() / 2);
        drawMoment(canvas);
        drawOuterRing(canvas);
        drawPointer(canvas);
        canvas.restore();
    }

    private void drawPointer(Canvas canvas) {


        // Resets the width because drawOuterRing leaves mCirclePaint at a tenth of the ring width.
        mCirclePaint.setStrokeWidth(mRingWidth);

        mCirclePaint.setColor(LIGHT_GREEN_RING_FILL);
        canvas.drawCircle(0,0,mRadius/16f,mCirclePaint);

        mCirclePaint.setColor(DARK_GREEN);
        canvas.drawCircle(0,0,4,mCirclePaint);



        canvas.save();

        canvas.rotate(mCurrentMoment * 90f);

        // Runs from slightly below the centre to 5/7 of the radius above it; with radius 140 that
        // is from y = 12 to y = -100 before rotation.
        canvas.drawLine(0,mRadius/20f+5,0,-mRadius*5/7f,mPointerPaint);
        canvas.restore();



    }

    private void drawOuterRing(Canvas canvas) {
        //填充中间的颜色



        mCirclePaint.setStrokeWidth(mRingWidth);

        mCirclePaint.setColor(LIGHT_GREEN_RING_FILL);
        canvas.drawCircle(0,0, mRadius,mCirclePaint);


        // The two thin circles sit on the outer and inner edges of the thick stroke drawn just
        // above, outlining it.
        mCirclePaint.setStrokeWidth(mRingWidth/10f);
        mCirclePaint.setColor(RING_STROKE);

        canvas.drawCircle(0,0,mRadius+mRingWidth/2f,mCirclePaint);
        canvas.drawCircle(0,0, mRadius-mRingWidth/2f,mCirclePaint);



    }

    private void drawMoment(Canvas canvas) {
        for (int i = 0; i < 12; i++) {
            // Ticks 0, 3, 6 and 9, one every 90 degrees, are dark; the other eight are light.
            if(i%3==0){
                mScalePaint.setColor(DARK_GREEN);
            }else {
                mScalePaint.setColor(LIGHT_GREEN_POINTER);
            }
            canvas.save();
            canvas.rotate(i * 30);
            // Each tick spans 5.8/7 to 6.2/7 of the radius, for example 116 to 124 for radius 140.
            canvas.drawLine(0, mRadius*6.2f/7, 0, mRadius*5.8f/7, mScalePaint);
            canvas.restore();
        }


    }

    public void setCurrentMoment(int moment){
        mCurrentMoment = moment;
        invalidate();
    }

    public void restView(){
        mCurrentMoment = 0;
        invalidate();
    }

}
