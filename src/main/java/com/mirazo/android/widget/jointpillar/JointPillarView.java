/*
 * Draws a vertical gauge through an inner PillarDrawable: on each size change the view passes its
 * padded area to the drawable as bounds, and onDraw delegates to it. update stores the level in
 * the drawable, requests a redraw and tells the optional listener which of the three segments the
 * level has reached. segmentIndex and the drawable both use SEGMENT_COLORS.length, so adding a
 * colour changes the segment count in both.
 */
package com.mirazo.android.widget.jointpillar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mirazo.android.widget.IDrawable;
import com.mirazo.android.widget.chart.DisplayUtil;

/**
 * Pressure column of three stacked segments, filled from the bottom. A value of 1 fills the whole
 * column; larger values are drawn full and smaller than 0 empty.
 */
public class JointPillarView extends View {

    /**
     * Bottom to top.
     */
    private static final int[] SEGMENT_COLORS = new int[]{Color.parseColor("#4CAF50"), Color.parseColor("#FFC107"), Color.parseColor("#F44336")};
    private static final int TRACK_COLOR = Color.parseColor("#EEEEEE");

    private PillarDrawable mPillarDrawable;
    private OnValueUpdateListener mOnValueUpdateListener;

    public JointPillarView(Context context) {
        this(context, null);
    }

    public JointPillarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JointPillarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sets a 2dp gap between stacked segments, converted to pixels.
        mPillarDrawable = new PillarDrawable(DisplayUtil.dp2px(context, 2));
    }

    public void setOnValueUpdateListener(OnValueUpdateListener onValueUpdateListener) {
        mOnValueUpdateListener = onValueUpdateListener;
    }

    /**
     * Sets the level and reports the segment the level reaches into: 0 for the bottom one, -1
     * while the column is empty.
     */
    public void update(float value) {
        mPillarDrawable.update(value);
        invalidate();
        if (mOnValueUpdateListener != null) {
            mOnValueUpdateListener.onValueUpdate(this, value, segmentIndex(value));
        }
    }

    private static int segmentIndex(float value) {
        if (value <= 0) {
            return -1;
        }
        // Multiplies by the segment count and truncates, capped at the top index: 0.2 gives 0, 0.5
        // gives 1, and 1.0 or 2.5 give 2.
        return Math.min((int) (value * SEGMENT_COLORS.length), SEGMENT_COLORS.length - 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds are set only here, so the drawable fills the padded content area and follows
        // every resize.
        mPillarDrawable.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPillarDrawable.draw(canvas);
    }

    public interface OnValueUpdateListener {
        void onValueUpdate(JointPillarView view, float value, int index);
    }

    private static class PillarDrawable extends IDrawable<Float> {
        private final float mGap;
        private final RectF mRect = new RectF();

        PillarDrawable(float gap) {
            super(0f);
            mGap = gap;
        }

        @Override
        protected void update(Float data) {
            super.update(data);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int count = SEGMENT_COLORS.length;
            float segmentHeight = bounds.height() / (float) count;
            // Screen y of the fill line, with the value clamped to 0..1; with bounds 0..300, a
            // value of 0.5 puts it at y=150.
            float level = bounds.bottom - bounds.height() * Math.max(0, Math.min(1, mData));

            for (int i = 0; i < count; i++) {
                float bottom = bounds.bottom - segmentHeight * i;
                // Every segment except the top one gives up mGap at its top edge, which draws the
                // gap between neighbours.
                float top = bottom - segmentHeight + (i < count - 1 ? mGap : 0);

                mPaint.setColor(TRACK_COLOR);
                mRect.set(bounds.left, top, bounds.right, bottom);
                canvas.drawRect(mRect, mPaint);

                // With the level at 150 in 300px bounds, the bottom segment fills completely, the
                // middle one fills from 150 to 200, and the top one keeps only the track colour
                // because 150 is not below its bottom at 100.
                if (level < bottom) {
                    mPaint.setColor(SEGMENT_COLORS[i]);
                    mRect.set(bounds.left, Math.max(top, level), bounds.right, bottom);
                    canvas.drawRect(mRect, mPaint);
                }
            }
        }
    }
}
