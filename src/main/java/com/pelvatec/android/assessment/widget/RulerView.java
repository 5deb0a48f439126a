/*
 * Draws a horizontal ruler that slides under a fixed center pointer and reports the value the
 * pointer sits on. The only scroll state is mOffset, the pixel distance from tick 0 to the
 * pointer. Drags, Scroller flings and the two setters all change it, and onDraw derives every tick
 * position from it. scrollOffset clamps the offset and reports each change of the nearest tick
 * through onScrollResult. When a drag or fling ends, scrollToScale snaps onto that tick and
 * reports it through both callbacks.
 */
package com.pelvatec.android.assessment.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.smart.android.utils.DisplayUtil;
import com.pelvatec.android.assessment.R;

/**
 * 刻度尺：左右滑动选择数值，中间指针所指即为选中值。每格 0.1，每 10 格一个整数刻度。
 */
public class RulerView extends View {

    /**
     * 每个整数刻度之间的小格数
     */
    private static final int SCALE_COUNT = 10;

    private Paint mScalePaint;
    private Paint mTextPaint;
    private Paint mIndicatorPaint;

    /**
     * 小格间距（px）
     */
    private int mScaleSpace;
    private int mShortScaleHeight;
    private int mMiddleScaleHeight;
    private int mLongScaleHeight;
    private int mTextMargin;

    /**
     * Highest whole value on the ruler, so the last tick index is mMaxScale * SCALE_COUNT, which
     * is 1000 by default.
     */
    private int mMaxScale = 100;

    /**
     * 0 刻度到指针的滑动距离（px）
     */
    private float mOffset;
    /**
     * Tick index last reported to the listener; scrollOffset compares against it so each tick is
     * reported once while sliding.
     */
    private int mLastIndex = -1;
    /**
     * X of the previous touch event, used to turn each move into a delta.
     */
    private float mLastX;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mMinimumVelocity;
    private int mMaximumVelocity;

    private OnChooseChangeListener mOnChooseChangeListener;

    public RulerView(Context context) {
        super(context);
        init();
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Converts the dp and sp sizes to pixels once. It reads the platform's fling velocity
     * thresholds so flings feel like other scrolling views.
     */
    private void init() {
        mScaleSpace = DisplayUtil.dip2px(getContext(), 8);
        mShortScaleHeight = DisplayUtil.dip2px(getContext(), 12);
        mMiddleScaleHeight = DisplayUtil.dip2px(getContext(), 18);
        mLongScaleHeight = DisplayUtil.dip2px(getContext(), 26);
        mTextMargin = DisplayUtil.dip2px(getContext(), 8);

        mScalePaint = new Paint();
        mScalePaint.setAntiAlias(true);
        mScalePaint.setStyle(Paint.Style.STROKE);
        mScalePaint.setColor(ContextCompat.getColor(getContext(), R.color.color_cc));
        mScalePaint.setStrokeWidth(DisplayUtil.dip2px(getContext(), 1));

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_66));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(DisplayUtil.spToSize(getContext(), 14));

        mIndicatorPaint = new Paint();
        mIndicatorPaint.setAntiAlias(true);
        mIndicatorPaint.setStyle(Paint.Style.STROKE);
        mIndicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        mIndicatorPaint.setColor(ContextCompat.getColor(getContext(), R.color.appColorPrimary));
        mIndicatorPaint.setStrokeWidth(DisplayUtil.dip2px(getContext(), 3));

        mScroller = new Scroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * 初始选中值
     */
    public void setFirstScale(float firstScale) {
        mScroller.forceFinished(true);
        // Rounds to the nearest tenth before converting to pixels. For example, with a 16 px tick
        // space, 36.54 becomes round(365.4) = 365 ticks, so the offset is 5840. No listener is
        // notified here.
        mOffset = Math.round(firstScale * SCALE_COUNT) * mScaleSpace;
        // Syncs mLastIndex so the next drag reports only when it actually leaves this tick.
        mLastIndex = getCurrentIndex();
        invalidate();
    }

    /**
     * 最大刻度
     */
    public void setMaxScale(int maxScale) {
        mMaxScale = maxScale;
        // Only pulls the offset back when the new maximum is below the current position; the
        // listener is not told of the change.
        if (mOffset > getMaxOffset()) {
            mOffset = getMaxOffset();
            mLastIndex = getCurrentIndex();
        }
        invalidate();
    }

    public void setOnChooseChangeListener(OnChooseChangeListener onChooseChangeListener) {
        mOnChooseChangeListener = onChooseChangeListener;
    }

    private float getMaxOffset() {
        // Offset of the last tick. For example, 100 * 10 * 16 px = 16000.
        return mMaxScale * SCALE_COUNT * mScaleSpace;
    }

    private int getCurrentIndex() {
        // Nearest tick to the pointer, rounding half up. For example, an offset of 5848 with a 16
        // px space gives 365.5, which rounds to 366.
        return Math.round(mOffset / mScaleSpace);
    }

    private String getResult(int index) {
        // Tick index divided by ten as a string, so 365 becomes "36.5" and 360 becomes "36.0".
        return String.valueOf(index / (float) SCALE_COUNT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Height is the long tick, the label margin and the text line height (descent minus the
        // negative ascent) plus padding. Width follows the parent's spec.
        int height = getPaddingTop() + mLongScaleHeight + mTextMargin
                + (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent) + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        int top = getPaddingTop();

        // Only the ticks within half a view width of the pointer are drawn, plus one extra on each
        // side so partly visible edge ticks appear. For example, with centerX 540, offset 5840 and
        // 16 px, that is (5300 / 16) - 1 = 330 up to (6380 / 16) + 1 = 399.
        int first = Math.max(0, (int) ((mOffset - centerX) / mScaleSpace) - 1);
        int last = Math.min(mMaxScale * SCALE_COUNT, (int) ((mOffset + centerX) / mScaleSpace) + 1);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        for (int i = first; i <= last; i++) {
            // Screen x of tick i relative to the pointer. Tick 330 above lands at 540 + 5280 -
            // 5840 = -20, just off the left edge.
            float x = centerX + i * mScaleSpace - mOffset;
            int height;
            // Every 10th tick is long and labelled, every 5th is medium (SCALE_COUNT / 2), and the
            // rest are short.
            if (i % SCALE_COUNT == 0) {
                height = mLongScaleHeight;
            } else if (i % (SCALE_COUNT / 2) == 0) {
                height = mMiddleScaleHeight;
            } else {
                height = mShortScaleHeight;
            }
            canvas.drawLine(x, top, x, top + height, mScalePaint);
            if (i % SCALE_COUNT == 0) {
                // The label is the whole value. Subtracting the negative ascent puts the text's
                // top at the margin below the long tick.
                canvas.drawText(String.valueOf(i / SCALE_COUNT), x,
                        top + mLongScaleHeight + mTextMargin - fontMetrics.ascent, mTextPaint);
            }
        }
        // The pointer is drawn last so it sits over the ticks. It is fixed at the view's center
        // and extends half the margin below the long ticks.
        canvas.drawLine(centerX, top, centerX, top + mLongScaleHeight + mTextMargin / 2f, mIndicatorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // One tracker lives from the first event of a gesture until UP or CANCEL recycles it.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastX = x;
                // Stops a scrolling parent from stealing the horizontal drag once it has started
                // here.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left gives a positive distance, which raises the offset and
                // brings larger values under the pointer.
                scrollOffset(mLastX - x);
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second, capped at the platform maximum.
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                int velocityX = (int) mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // A slow release snaps at once; a faster one flings first and snaps when the
                // Scroller finishes.
                if (Math.abs(velocityX) > mMinimumVelocity) {
                    // The velocity is negated for the same reason as the drag delta. The fling is
                    // bounded to the valid offset range on X only.
                    mScroller.fling((int) mOffset, 0, -velocityX, 0, 0, (int) getMaxOffset(), 0, 0);
                    invalidate();
                } else {
                    scrollToScale();
                }
                break;
        }
        // Consumes every event so this view receives the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Feeds the fling's per-frame delta through scrollOffset so the same clamp and
            // per-tick reporting apply as for a drag.
            scrollOffset(mScroller.getCurrX() - mOffset);
            if (mScroller.isFinished()) {
                // When the fling has ended, the ruler settles on the nearest tick and reports the
                // end value.
                scrollToScale();
            } else {
                invalidate();
            }
        }
    }

    private void scrollOffset(float distance) {
        // Keeps the offset within 0..getMaxOffset, so the pointer never passes tick 0 or the last
        // tick.
        mOffset = Math.max(0, Math.min(getMaxOffset(), mOffset + distance));
        int index = getCurrentIndex();
        if (index != mLastIndex) {
            mLastIndex = index;
            if (mOnChooseChangeListener != null) {
                mOnChooseChangeListener.onScrollResult(getResult(index));
            }
        }
        invalidate();
    }

    /**
     * 停止时对齐到最近的刻度
     */
    private void scrollToScale() {
        // Rounds to the nearest tick and then moves the offset exactly onto it.
        int index = getCurrentIndex();
        mOffset = index * mScaleSpace;
        mLastIndex = index;
        invalidate();
        // Both callbacks get the same value. onScrollResult fires here even if the tick did not
        // change, then onEndResult follows.
        if (mOnChooseChangeListener != null) {
            mOnChooseChangeListener.onScrollResult(getResult(index));
            mOnChooseChangeListener.onEndResult(getResult(index));
        }
    }

    public interface OnChooseChangeListener {

        /**
         * 滑动中的选中值
         */
        void onScrollResult(String result);

        /**
         * 滑动停止后的选中值
         */
        void onEndResult(String result);
    }
}
