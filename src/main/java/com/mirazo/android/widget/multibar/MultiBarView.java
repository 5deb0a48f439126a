/*
 * Lays out one bar per endpoint in equal-width slots and draws them through an inner BarsDrawable,
 * which receives the padded content area as bounds on every size change. update hands a new source
 * to the drawable and updateColor stores the highlight index; both only invalidate, and the bar
 * geometry is computed from the source during draw. All bars and labels share one Paint, whose
 * colour is reset before each shape.
 */
package com.mirazo.android.widget.multibar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mirazo.android.widget.IDrawable;
import com.mirazo.android.widget.chart.DisplayUtil;

import java.util.List;

/**
 * One vertical bar per endpoint, scaled between min() and max() of the IThreePoints source. The
 * value is written above each bar and the name below it; the bar at the highlight index gets the
 * highlight colour.
 */
public class MultiBarView extends View {

    private static final int TRACK_COLOR = Color.parseColor("#EEEEEE");
    private static final int BAR_COLOR = Color.parseColor("#4FC3F7");
    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FF9800");
    private static final int TEXT_COLOR = Color.parseColor("#999999");

    private BarsDrawable mBarsDrawable;

    public MultiBarView(Context context) {
        this(context, null);
    }

    public MultiBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Text size is 12sp and the gap around labels 4dp, both already converted to pixels.
        mBarsDrawable = new BarsDrawable(DisplayUtil.sp2px(context, 12), DisplayUtil.dp2px(context, 4));
    }

    /**
     * Reads the source again and redraws; call it after any endpoint value changed.
     */
    public void update(IThreePoints threePoints) {
        mBarsDrawable.update(threePoints);
        invalidate();
    }

    /**
     * Highlights the bar at index. An index outside the endpoints highlights none.
     */
    public void updateColor(int index) {
        mBarsDrawable.mHighlightIndex = index;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBarsDrawable.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mBarsDrawable.draw(canvas);
    }

    private static class BarsDrawable extends IDrawable<IThreePoints> {
        /**
         * Starts at -1, so no bar is highlighted until updateColor is called.
         */
        private int mHighlightIndex = -1;
        private final float mTextSize;
        private final float mTextGap;
        private final RectF mRect = new RectF();

        BarsDrawable(float textSize, float textGap) {
            super(null);
            mTextSize = textSize;
            mTextGap = textGap;
            mPaint.setTextSize(textSize);
            // Centre alignment makes the x passed to drawText the middle of the label, matching
            // each bar's centerX.
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void update(IThreePoints data) {
            super.update(data);
        }

        @Override
        public void draw(Canvas canvas) {
            if (mData == null || mData.endpoints() == null || mData.endpoints().isEmpty()) {
                return;
            }
            List<IEndpoint> endpoints = mData.endpoints();
            Rect bounds = getBounds();
            // Reserves one text line plus two gaps above and below the bars for the value and name
            // labels.
            float top = bounds.top + mTextSize + mTextGap * 2;
            float bottom = bounds.bottom - mTextSize - mTextGap * 2;
            float slot = bounds.width() / (float) endpoints.size();
            // Bars take 40% of their slot, 20% on each side of the centre; four endpoints in 400px
            // give 100px slots and 40px bars.
            float halfBar = slot * 0.2f;
            float range = mData.max() - mData.min();

            for (int i = 0; i < endpoints.size(); i++) {
                IEndpoint endpoint = endpoints.get(i);
                // When max is not above min, every bar is left empty instead of dividing by zero;
                // with min 0, max 100 and value 75 the ratio is 0.75.
                float ratio = range <= 0 ? 0 : (float) ((endpoint.value() - mData.min()) / range);
                ratio = Math.max(0, Math.min(1, ratio));
                float centerX = bounds.left + slot * (i + 0.5f);
                // With top 40 and bottom 240, that ratio puts the bar top at 90; values outside
                // min..max are clamped to an empty or a full bar.
                float barTop = bottom - (bottom - top) * ratio;

                mPaint.setColor(TRACK_COLOR);
                mRect.set(centerX - halfBar, top, centerX + halfBar, bottom);
                canvas.drawRect(mRect, mPaint);

                mPaint.setColor(i == mHighlightIndex ? HIGHLIGHT_COLOR : BAR_COLOR);
                mRect.set(centerX - halfBar, barTop, centerX + halfBar, bottom);
                canvas.drawRect(mRect, mPaint);

                mPaint.setColor(TEXT_COLOR);
                // The value is truncated to an int, so 72.9 shows as 72; its baseline sits one gap
                // above the bar top.
                canvas.drawText(String.valueOf((int) endpoint.value()), centerX, barTop - mTextGap, mPaint);
                canvas.drawText(endpoint.name(), centerX, bottom + mTextGap + mTextSize, mPaint);
            }
        }
    }
}
