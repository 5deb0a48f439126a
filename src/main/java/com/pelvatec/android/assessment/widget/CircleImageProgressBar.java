/*
 * Draws a square circular progress view: a ring track, an arc from 12 o'clock whose sweep is
 * progress / max of a full turn, a knob at the arc's end, and an image scaled to 80% in the
 * center. When progress equals max the knob is replaced by a finish bitmap with optional text
 * under it. init reads XML attributes before building the paints, onMeasure sizes the ring
 * rectangle that onDraw and drawCenterImage both read, and the setters change state and then
 * invalidate.
 */
package com.pelvatec.android.assessment.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.smart.android.utils.DisplayUtil;
import com.pelvatec.android.assessment.R;

public class CircleImageProgressBar extends View {
    private int mProgressColor = Color.parseColor("#8EC73D");
    /**
     * These two copy the initial green at construction; an XML progressColor read later does not
     * change them.
     */
    private int mFinishTextColor = mProgressColor;
    private int mProgressOuterCircleColor = mProgressColor;
    private int mProgressInnerCircleColor = Color.parseColor("#FFFFFF");
    /**
     * mProgressPaint strokes the track in mProgressBackgroundColor and mProgressBackgroundPaint
     * strokes the arc in mProgressColor; the two small-circle paints fill the knob's outer and
     * inner discs.
     */
    private Paint mProgressBackgroundPaint, smallCirclePaint, smallCircleInnerPaint;
    private Paint mProgressPaint;
    private Paint mPaintFinishText;
    /**
     * Ring stroke width in pixels; the ring rectangle is inset by half of it.
     */
    private float strokeWidth = 24;
    private Bitmap mBitmap;
    private Bitmap mBitmapFinish;
    private float progress = 0;
    private int min = 0;
    private int max = 100;
    /**
     * Degrees where the arc begins; -90 is 12 o'clock in Canvas angles.
     */
    private int startAngle = -90;
    private int mProgressBackgroundColor = Color.parseColor("#E8F4D8");

    private RectF mOutCircleRectF;
    private float mProgressInnerCircleRadius;
    private float mProgressOuterCircleRadius;
    private int mFinishTextSize;
    private String mFinishText;

    private Matrix mMatrix;
    private RectF mRectFBitmap;


    public CircleImageProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * progress strokeWidth
     */
    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Updates both ring paints and requests layout because onMeasure insets the ring by half the
     * stroke.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressBackgroundPaint.setStrokeWidth(strokeWidth);
        invalidate();
        requestLayout();
    }

    /**
     * progress
     */
    public float getProgress() {
        return progress;
    }

    /**
     * Values above max are dropped rather than clamped, and an unchanged value skips the redraw.
     */
    public void setProgress(float progress) {
        if (progress > max) {
            return;
        }
        if (this.progress == progress) {
            return;
        }
        System.out.println(progress);
        this.progress = progress;
        invalidate();
    }

    /**
     * min progress
     */
    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    /**
     * max progress
     */
    public int getMax() {
        return max;
    }

    /**
     * Lowering max below the current progress makes onDraw draw nothing until progress is back in
     * range.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public CircleImageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleImageProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Dp and sp defaults are set first so XML attributes can override them; the paints are built
     * only after the attributes are read, so they carry the final values.
     */
    private void init(Context context, AttributeSet attrs) {
        mProgressOuterCircleRadius = DisplayUtil.dip2px(context, 10);
        mProgressInnerCircleRadius = DisplayUtil.dip2px(context, 8);
        mFinishTextSize = DisplayUtil.spToSize(context, 13);
        final TypedArray a = context.getTheme()
                                    .obtainStyledAttributes(attrs, R.styleable.CircleImageProgressBar, 0, 0);
        try {
            strokeWidth = a.getDimension(R.styleable.CircleImageProgressBar_progressStrokeWidth,
                    strokeWidth);
            progress = a.getFloat(R.styleable.CircleImageProgressBar_progress, progress);
            mProgressBackgroundColor = a.getInt(R.styleable.CircleImageProgressBar_progressBackgroundColor,
                    mProgressBackgroundColor);
            mProgressColor = a.getInt(R.styleable.CircleImageProgressBar_progressColor,
                    mProgressColor);
            min = a.getInt(R.styleable.CircleImageProgressBar_progressMin, min);
            max = a.getInt(R.styleable.CircleImageProgressBar_progressMax, max);
            mProgressInnerCircleRadius = a.getDimension(R.styleable.CircleImageProgressBar_progressInnerCircleRadius, mProgressInnerCircleRadius);
            mProgressOuterCircleRadius = a.getDimension(R.styleable.CircleImageProgressBar_progressOuterCircleRadius, mProgressOuterCircleRadius);
            mProgressOuterCircleColor = a.getColor(R.styleable.CircleImageProgressBar_progressOuterCircleColor, mProgressOuterCircleColor);
            mProgressInnerCircleColor = a.getColor(R.styleable.CircleImageProgressBar_progressInnerCircleColor, mProgressInnerCircleColor);
            mFinishTextColor = a.getColor(R.styleable.CircleImageProgressBar_ciPbFinishTextColor, mFinishTextColor);
            mFinishText = a.getString(R.styleable.CircleImageProgressBar_ciPbFinishText);
            mFinishTextSize = a.getDimensionPixelSize(R.styleable.CircleImageProgressBar_ciPbFinishTextSize, mFinishTextSize);

            // The center image falls back to image_child when no progressImage is given; the
            // finish bitmap is always image_circle_finish.
            int imgRef = a.getResourceId(R.styleable.CircleImageProgressBar_progressImage, R.drawable.image_child);

            mBitmap = BitmapFactory.decodeResource(getResources(), imgRef);
            mBitmapFinish = BitmapFactory.decodeResource(getResources(), R.drawable.image_circle_finish);
        } finally {
            a.recycle();
        }
        mOutCircleRectF = new RectF();
        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Progress background color
        mProgressPaint.setColor(mProgressBackgroundColor);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setStrokeWidth(strokeWidth);

        mProgressBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // progress color
        mProgressBackgroundPaint.setColor(mProgressColor);
        mProgressBackgroundPaint.setStyle(Paint.Style.STROKE);
        mProgressBackgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressBackgroundPaint.setStrokeWidth(strokeWidth);

        smallCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallCirclePaint.setStyle(Paint.Style.FILL);
        smallCirclePaint.setStrokeWidth(4);
        smallCirclePaint.setColor(mProgressOuterCircleColor);

        smallCircleInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallCircleInnerPaint.setStyle(Paint.Style.FILL);
        smallCircleInnerPaint.setStrokeWidth(4);
        smallCircleInnerPaint.setColor(mProgressInnerCircleColor);

        mPaintFinishText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintFinishText.setTextSize(mFinishTextSize);
        mPaintFinishText.setColor(mFinishTextColor);

        mMatrix = new Matrix();
        mRectFBitmap = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress above max, possible after setMax or from XML, leaves the whole view blank.
        if (progress > max) {
            return;
        }
        // draw image
        drawCenterImage(canvas);
        // draw background progress
        canvas.drawOval(mOutCircleRectF, mProgressPaint);
        // draw progress
        float angle = 360 * progress / max;
        canvas.drawArc(mOutCircleRectF, startAngle, angle, false, mProgressBackgroundPaint);
        float radius = mOutCircleRectF.width() / 2;
        // The knob point shifts the sweep by -90 to match startAngle and converts it to radians;
        // at angle 90, cos(0) = 1 puts the knob at the ring's right-most point.
        double left = mOutCircleRectF.centerX() + radius * Math.cos((angle - 90) * Math.PI / 180);
        double top = mOutCircleRectF.centerY() + radius * Math.sin((angle - 90) * Math.PI / 180);
        // Exact equality only: the finish state shows at progress equal to max, where the 360
        // degree sweep puts the knob point back at the top.
        if (progress == max) {
            // finish
            canvas.drawBitmap(mBitmapFinish, (float) left - mBitmapFinish.getWidth() / 2.0f, (float) top - mBitmapFinish.getHeight() / 2.0f
                    , smallCirclePaint);
            if (!TextUtils.isEmpty(mFinishText)) {
                float width = mPaintFinishText.measureText(mFinishText);
                // The text is centered on the knob's x, with its baseline one finish-bitmap height
                // below the knob center.
                canvas.drawText(mFinishText, (float) (left - width / 2), (float) top + mBitmapFinish.getHeight(),
                        mPaintFinishText);
            }
        } else {
            canvas.drawCircle((float) left, (float) top, mProgressOuterCircleRadius,
                    smallCirclePaint);
            canvas.drawCircle((float) left, (float) top, mProgressInnerCircleRadius,
                    smallCircleInnerPaint);
        }

    }

    /**
     * Scales the bitmap to 80% and translates the canvas so the scaled image's center is the ring
     * center; a 200 px wide bitmap with center x 300 moves to 300 - 80 = 220 and spans 220 to 380.
     * save and restore keep the translation from affecting later drawing.
     */
    private void drawCenterImage(Canvas canvas) {
        mRectFBitmap.set(mOutCircleRectF.centerX() - mBitmap.getWidth() / 2.0f, mOutCircleRectF.centerY() - mBitmap.getHeight() / 2.0f
                , mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(mRectFBitmap);
        // Inset relative to the parent circle
        mMatrix.setScale(0.8f, 0.8f);
        canvas.save();
        // So that the image in the center of the circle
        canvas.translate(
                1.0f * (mOutCircleRectF.centerX() - mBitmap.getWidth() / 2.0f * 0.8f),
                1.0f * (mOutCircleRectF.centerY() - mBitmap.getHeight() / 2.0f * 0.8f));
        canvas.drawBitmap(mBitmap, mMatrix, smallCirclePaint);
        canvas.restore();
    }

    /**
     * Takes the smaller default dimension so the view is square, then insets the ring by half the
     * stroke so it stays inside the bounds; 400 px with a 24 px stroke and no padding gives 12 to
     * 388, radius 188.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int min = Math.min(width, height);
        setMeasuredDimension(min, min);
        mOutCircleRectF.set(getPaddingStart() + strokeWidth / 2, getPaddingTop() + strokeWidth / 2, min - strokeWidth / 2 - getPaddingRight(),
                min - strokeWidth / 2 - getPaddingBottom());
    }
}
