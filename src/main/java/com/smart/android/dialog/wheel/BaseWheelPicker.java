/*
 * Draws a vertical list of IPickerModel names around a middle band and lets the user scroll
 * through it. mScrollOffset is the pixel distance from item 0 to the middle row. setItems, drags
 * and the Scroller all move it, and onDraw places every row from it. On release, a fling is
 * computed only to find where it would stop. A fresh startScroll then animates to the nearest
 * item. computeScroll drives that animation, and at its end it snaps, stores mSelectedPosition and
 * notifies the listener if the position changed.
 */
package com.smart.android.dialog.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of options. The option in the middle row is the selected one; dragging or
 * flinging moves the wheel and it always comes to rest on an option.
 */
public class BaseWheelPicker extends View {

    /**
     * Number of rows the measured height fits; it also sets how many rows onDraw covers.
     */
    private static final int VISIBLE_ITEM_COUNT = 5;
    /**
     * Shortest settle animation in milliseconds, so even a release without velocity animates.
     */
    private static final int SNAP_DURATION = 200;

    private List<IPickerModel> mItems = new ArrayList<>();
    /**
     * Position last set by setItems or settled by computeScroll; the listener fires only when a
     * settle changes it.
     */
    private int mSelectedPosition;
    private int mItemHeight;
    /**
     * The offset of item i in the middle row is i * mItemHeight, and it stays within 0..maxOffset.
     */
    private int mScrollOffset;
    private float mLastY;
    /**
     * Gates computeScroll so it only acts during a settle animation. Without it, each redraw
     * during a drag would find the Scroller finished and snap the wheel mid-drag.
     */
    private boolean mIsScrolling;

    private Paint mTextPaint;
    private Paint mLinePaint;
    private float mTextSize;
    private float mSelectedTextSize;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private OnItemSelectedListener mOnItemSelectedListener;

    public BaseWheelPicker(Context context) {
        this(context, null);
    }

    public BaseWheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseWheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mSelectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));

        mScroller = new Scroller(context);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Replaces the options and puts the option at position in the middle row without reporting it.
     */
    protected void setItems(List<IPickerModel> items, int position) {
        // Stops any settle in progress so it cannot overwrite the new position or report against
        // the new list.
        mScroller.forceFinished(true);
        mIsScrolling = false;
        mItems = items == null ? new ArrayList<IPickerModel>() : items;
        // The position is clamped into range. For an empty list, min(position, -1) and then max(0,
        // ...) give 0.
        mSelectedPosition = Math.max(0, Math.min(position, mItems.size() - 1));
        mScrollOffset = mSelectedPosition * mItemHeight;
        // Layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The preferred height is five rows plus padding, for example 5 * 44 dp = 220 dp.
        int height = resolveSize(mItemHeight * VISIBLE_ITEM_COUNT + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Center of the padded area, where the selected row sits between the two divider lines.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;

        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);

        // The item nearest the middle is drawn large and dark. For example, with 100 px rows and
        // offset 130, round(1.3) = 1, and item 1's center is at centerY - 30.
        int middle = Math.round(mScrollOffset / (float) mItemHeight);
        // Three rows on each side of the middle: seven in all, covering the five visible rows and
        // the partly visible ones at the edges.
        int half = VISIBLE_ITEM_COUNT / 2 + 1;
        for (int i = middle - half; i <= middle + half; i++) {
            if (i < 0 || i >= mItems.size()) {
                continue;
            }
            float itemCenterY = centerY + i * mItemHeight - mScrollOffset;
            boolean selected = i == middle;
            mTextPaint.setTextSize(selected ? mSelectedTextSize : mTextSize);
            mTextPaint.setColor(selected ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            // Subtracting the mean of ascent and descent puts the text's visual center on the row
            // center.
            float baseline = itemCenterY - (metrics.ascent + metrics.descent) / 2f;
            String name = mItems.get(i).getName();
            // A null name draws as empty text.
            canvas.drawText(name == null ? "" : name, centerX, baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            // With nothing to show, events are not consumed and pass on to other views.
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                // Touching stops a running settle and clears the flag, so the interrupted
                // animation never reports.
                mIsScrolling = false;
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive dy, which raises the offset and brings later
                // items to the middle. The cast drops the fraction of each step.
                float dy = mLastY - event.getY();
                mLastY = event.getY();
                mScrollOffset = clampOffset(mScrollOffset + (int) dy);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocityY = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // The fling only predicts a landing spot within 0..maxOffset. It is stopped again
                // two lines later.
                mScroller.fling(0, mScrollOffset, 0, -velocityY, 0, 0, 0, maxOffset());
                // Rounds the predicted stop to a whole item. For example, with 100 px rows, 5
                // items and a landing at 1234, round(12.34) = 12 gives 1200, which is clamped to
                // 400. A stop at 250 rounds half up to 300.
                int target = clampOffset(Math.round(mScroller.getFinalY() / (float) mItemHeight) * mItemHeight);
                // The settle lasts as long as the fling would have, but at least 200 ms.
                int duration = Math.max(SNAP_DURATION, mScroller.getDuration());
                mScroller.forceFinished(true);
                mScroller.startScroll(0, mScrollOffset, 0, target - mScrollOffset, duration);
                mIsScrolling = true;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!mIsScrolling) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            mScrollOffset = mScroller.getCurrY();
            invalidate();
        } else {
            mIsScrolling = false;
            // The offset is rounded and clamped again, so the wheel always rests exactly on an
            // existing item even if the list changed during the animation.
            int position = Math.round(mScrollOffset / (float) mItemHeight);
            position = Math.max(0, Math.min(position, mItems.size() - 1));
            mScrollOffset = position * mItemHeight;
            invalidate();
            if (position != mSelectedPosition) {
                mSelectedPosition = position;
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(this, mItems.get(position), position);
                }
            }
        }
    }

    private int maxOffset() {
        // Offset of the last item; 0 for an empty or one-item list. For example, 5 items of 100 px
        // gives 400.
        return Math.max(0, (mItems.size() - 1) * mItemHeight);
    }

    private int clampOffset(int offset) {
        return Math.max(0, Math.min(offset, maxOffset()));
    }

    public interface OnItemSelectedListener {
        void onItemSelected(BaseWheelPicker picker, IPickerModel data, int position);
    }
}
