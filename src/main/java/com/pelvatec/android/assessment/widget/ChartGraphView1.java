/*
 * Plots up to four time-based series as colored polylines over a fixed grid, with seconds labels
 * along the bottom and Y value labels in a masked strip on the left. onMeasure derives the size,
 * the grid spacing and a pixels-per-millisecond scale from the width, and each onDraw rebuilds the
 * paths from the sample list using that scale. Callers feed samples through update(), which
 * appends them and, once the data spans more than the plot width, scrolls the view so the newest
 * point stays in view. Gridlines and Y labels add getScrollX() so they stay put on screen, and
 * setHeight and setMaxY discard all samples.
 */
package com.pelvatec.android.assessment.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.mirazo.android.widget.R;
import com.mirazo.android.widget.chart.DisplayUtil;
import com.smart.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 曲线图
 */
public class ChartGraphView1 extends View {
    /**
     * Annotation type used only as a holder of constant colors; its fields are implicitly public
     * static final, and those read in parserAttrs are the fallbacks when the layout sets no
     * attribute.
     */
    @interface Colors {
        // Graph
        int mBgLineColor = Color.parseColor("#DEDEDE");
        // Background
        int mBgTextColor = Color.parseColor("#999999");
        // Polyline
        int mLineColor = Color.parseColor("#8EC73D");
        // Dot style
        int mPointColor = Color.WHITE;
        // Dot circle
        int mPointCircleColor = Color.parseColor("#8EC73D");
    }

    /**
     * Constant holder like Colors; the sizes are dp or sp values converted to pixels where they
     * are used, while mAspectRatio is height divided by width.
     */
    @interface Dimens {
        // Customize view aspect ratio
        float mAspectRatio = 0.56f;
        // Y - axis title space distance
        float mYLineDistance = 17.5f;
        // Graph lines
        float mBgLineWidth = 0.5f;
        // Y-axis title text size
        float mBgTextSize = 12f;
        // Polyline width
        float mLineWidth = 1.5f;
        // Dot solid circle width
        float mPointCircleWidth = 1f;
    }
    private static final String TAG = "CurvesGraphView";
    /**
     * One stroke color per path index; drawCurves indexes it by path position, so it needs at
     * least as many entries as mPaths has paths (four).
     */
    private static final int[] COLORS = new int[]{Color.parseColor("#7CB8F8"), Color.parseColor("#F5A623"),
    Color.parseColor("#4ACBAE"), Color.parseColor("#FF7775")};
    /**
     * Four reusable paths, one per value slot in LTPoint.datas; they are reset and rebuilt on
     * every draw.
     */
    private List<Path> mPaths;
    /**
     * 最大的 Y value
     */
    private int mMaxY = 60;
    /**
     * 间隔多少SEC一个点
     */
    private static final int DEFAULT_PER_X = 3;
    /**
     * Seconds covered by one grid column; onMeasure turns it into mXAxisPerMSWidth, and
     * drawXAxisLegend uses it for label values.
     */
    private int mPerX = DEFAULT_PER_X;
    /**
     * 多久传一组数据
     */
    private static final int DEFAULT_DATA_SENT_TIME = 13;
    /**
     * Used as the milliseconds between consecutive samples: drawCurves turns a scroll offset into
     * a sample index with it, and drawXAxisLegend turns the sample count into a column count.
     */
    private int mDataSentTime = DEFAULT_DATA_SENT_TIME;
    /**
     * 默认整个Y轴为60
     */
    private static final int DEFAULT_MAX_Y = 60;
    /**
     * X轴有几格
     */
    private int mPerXSize = 5;
    /**
     * Y轴有几格
     */
    private int mPerYSize = 5;
    /**
     * 自定义控件宽度
     */
    private int mWidth;
    /**
     * 自定义控件高度
     */
    private int mHeight;
    /**
     * Height fixed by setHeight; when positive it takes priority over the measure spec in
     * onMeasure.
     */
    private int mCustomHeight;
    /**
     * X轴每格的宽度
     */
    private int mPerWidth;
    /**
     * Y轴轴每格的高度
     */
    private int mPerHeight;
    /**
     * Y轴距离控件左边的距离
     */
    private int mXAxisStart = 75;
    /**
     * Y轴顶部到控件的顶部的距离=XAxisPaddingTop
     */
    private int mYAxisPaddingTop = 10;
    /**
     * Y轴底部到控件的底部的距离=XAxisPaddingBottom
     */
    private int mYAxisPaddingBottom = 50;
    /**
     * y轴基线位置
     */
    private int mYAxisBaseLine;
    /**
     * 移位
     */
    private int mLineOffset = 10;
    /**
     * 背景颜色
     */
    private int mBgYColor;
    /**
     * 背景线的颜色
     */
    private int mBgLineColor;
    /**
     * 背景线的宽度
     */
    private float mBgLineWidth;
    /**
     * y轴刻度区域的遮罩画笔
     */
    private Paint mYPaint;
    /**
     * 背景横线
     */
    private Paint mAxisLinePaint;
    private Paint mBgTextPaint;
    private int mBgTextColor;
    private float mBgTextSize;
    /**
     * 折线的颜色
     */
    private int mLineColor;
    /**
     * 折线的宽度
     */
    private float mLineWidth;
    private Paint mLinePaint;
    /**
     * Samples in arrival order; the first sample's x is the time origin for every X position, and
     * the list only grows until resetView clears it.
     */
    private List<LTPoint> mYAlignDatas = new ArrayList<>();
    /**
     * Pixels per millisecond; for a 1080 px wide view, mPerWidth = (1080 - 90) / 5 = 198, and 198
     * / 3000 = 0.066.
     */
    private float mXAxisPerMSWidth;
    private float mXDown;
    private float mLastMoveX;
    /**
     * Fraction of a pixel of scroll not yet applied by update(), carried into the next call
     * because scrollBy takes whole pixels.
     */
    private float ftScorll = 0;
    private float mCurrentMoveX;
    private Rect mYRectMask;
    /**
     * White means no background color has been found yet; drawYAxisLegend keeps calling getBgColor
     * while it stays white.
     */
    private int mYAxisLegendMaskColor = Color.WHITE;
    /**
     * Visibility per path index, parallel to mPaths; hidden paths are still built but not drawn.
     */
    private List<Boolean> mShowLines = new ArrayList<>();
    /**
     * One sample: x is a time in milliseconds, since it is multiplied by the per-millisecond
     * width, and datas needs at least four values because drawCurves reads one per path.
     */
    public static class LTPoint {
        public long x;
        public double[] datas;

        public LTPoint() {

        }

        public LTPoint(long x, double[] datas) {
            this.x = x;
            this.datas = datas;
        }

        /**
         * x stays 0, so in a list of such samples every point shares one X position.
         */
        public LTPoint(double[] datas) {
            this.datas = datas;
        }
    }
    /**
     * When false, onTouchEvent still consumes touches but never scrolls.
     */
    private boolean isCanScorll = false;

    public ChartGraphView1(Context context) {
        this(context, null);
    }

    public ChartGraphView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartGraphView1(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parserAttrs(context, attrs);
        init();
    }

    /**
     * Also clears all samples and the scroll through resetView, whose layout request lets
     * onMeasure apply the new height.
     */
    public void setHeight(int height) {
        this.mHeight = height;
        this.mCustomHeight = height;
        resetView();
    }

    /**
     * Values below 10 are raised to 10; like setHeight, this clears all plotted samples.
     */
    public void setMaxY(int maxY) {
        this.mMaxY = maxY;
        if (maxY < 10) {
            this.mMaxY = 10;
        }
        resetView();
    }

    /**
     * Computes dp-based defaults first, then lets the layout's CurvesGraphView attributes override
     * them; must run before init(), which copies these values into the paints.
     */
    private void parserAttrs(Context context, AttributeSet attrs) {
        mXAxisStart = getPaddingLeft() + DisplayUtil.dp2px(context, Dimens.mYLineDistance);
        mYAxisPaddingTop = getPaddingTop() + DisplayUtil.dp2px(context, 75);
        mYAxisPaddingBottom = DisplayUtil.dp2px(context, 22);
        final TypedArray a0 = context.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.colorBackground});
        mBgYColor = a0.getColor(0, 0xf4f4f4);
        a0.recycle();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CurvesGraphView);

        try {
            // y轴线
            mXAxisStart = (int) a.getDimension(R.styleable.CurvesGraphView_aYLineDistance, getPaddingLeft() + DisplayUtil.dp2px(context, Dimens.mYLineDistance));
            // 背景
            // 背景线的颜色
            mBgLineColor = a.getColor(R.styleable.CurvesGraphView_aBgLineColor, Colors.mBgLineColor);
            // 背景线的宽度
            mBgLineWidth = a.getDimension(R.styleable.CurvesGraphView_aBgLineWidth, DisplayUtil.dp2px(context, Dimens.mBgLineWidth));
            // y轴title字体颜色
            mBgTextColor = a.getColor(R.styleable.CurvesGraphView_aBgTextColor, Colors.mBgTextColor);
            // y轴title字体大小
            mBgTextSize = a.getDimension(R.styleable.CurvesGraphView_aBgTextSize, DisplayUtil.sp2px(context, Dimens.mBgTextSize));
            // 折线属性
            // 折线颜色
            mLineColor = a.getColor(R.styleable.CurvesGraphView_aLineColor, Colors.mLineColor);
            // 折线的宽度
            mLineWidth = a.getDimension(R.styleable.CurvesGraphView_aLineWidth, DisplayUtil.sp2px(context, Dimens.mLineWidth));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            a.recycle();
        }
    }

    /**
     * Builds the paints from the parsed attributes and creates four paths with matching visibility
     * flags, all shown at first.
     */
    private void init() {

        mYPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mYPaint.setColor(mBgYColor);
        mYPaint.setStyle(Paint.Style.FILL);

        mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLinePaint.setStrokeWidth(mBgLineWidth);
        mAxisLinePaint.setColor(mBgLineColor);
        mAxisLinePaint.setStyle(Paint.Style.FILL);

        mBgTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgTextPaint.setColor(mBgTextColor);
        mBgTextPaint.setTextSize(mBgTextSize);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(mLineColor);
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mPaths = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            mPaths.add(new Path());
            mShowLines.add(true);
        }
    }

    /**
     * Height comes from setHeight if set, else from an exact spec, else from width times 0.56; the
     * width is always the spec size, whatever its mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        if (mCustomHeight > 0) {
            mHeight = mCustomHeight;
        } else if (heightSpecMode == MeasureSpec.EXACTLY) {
            mHeight = heightSpecSize;
        } else {
            // 设置 View 显示比例
            mHeight = (int) (mWidth * Dimens.mAspectRatio);
        }

        // The plot spans the width minus 90 px, split into mPerXSize columns; integer division
        // drops any remainder.
        mPerWidth = (mWidth - 90) / mPerXSize;
        mXAxisPerMSWidth = (float) mPerWidth / (mPerX * 1000);

        setMeasuredDimension(mWidth, mHeight);

        mYAxisBaseLine = mHeight - mYAxisPaddingBottom;
        // The grid rows together span mHeight - mYAxisPaddingTop above the baseline, the same span
        // drawCurves gives to mMaxY.
        mPerHeight = (mHeight - mYAxisPaddingTop) / mPerYSize;
    }

    /**
     * The Y legend is drawn last so its filled mask covers curve segments scrolled under the left
     * strip before the labels go on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawYAxis(canvas);
        drawXAxisLegend(canvas);
        drawCurves(canvas);
        drawYAxisLegend(canvas);
    }

    /**
     * Adding getScrollX() to both X ends keeps gridlines fixed on screen while content scrolls;
     * each line is raised by mLineOffset, the same shift applied to curve points.
     */
    private void drawYAxis(Canvas canvas) {

        // 绘制背景横线
        for (int i = 0; i <= mPerYSize; i++) {
            int startY = mYAxisBaseLine - mPerHeight * i;
            canvas.drawLine(
                    mXAxisStart + getScrollX(),
                    startY - mLineOffset,
                    mWidth + getScrollX() - getPaddingRight(),
                    startY - mLineOffset,
                    mAxisLinePaint);
        }

    }

    private void drawXAxisLegend(Canvas canvas) {
        // Column count grows with the data: samples * 13 ms / 3000 ms per column, so 3000 samples
        // give 13 labels; a count under mPerXSize is raised to fill the grid.
        int total = (int) (mYAlignDatas.size() * (mDataSentTime / (mPerX * 1000.0F)));
        if (total < mPerXSize) {
            total = mPerXSize;
        }
        int bottomY = mHeight - mLineOffset;
        for (int i = 0; i < total; i++) {

            // Labels are not offset by getScrollX(), so they scroll with the curves; each sits
            // near its column's right edge, shifted 17 px left.
            int columnX = mXAxisStart + mPerWidth * (i + 1) - 17 - getPaddingRight();
            // 秒数
            int value = mPerX + mPerX * i;
            int min = value / 60;
            int sec = value % 60;

            if (min > 0) {
                canvas.drawText(String.format(Locale.getDefault(),"%d'%d''", min, sec), columnX,
                        bottomY,
                        mBgTextPaint);
            } else {
                canvas.drawText(String.format(Locale.getDefault(),"%d''", sec), columnX,
                        bottomY,
                        mBgTextPaint);
            }
        }
    }

    private void drawCurves(Canvas canvas) {
        //绘制到画布
        for (Path mPath : mPaths) {
            // Clearing first means a draw with fewer than two samples shows no curves.
            mPath.reset();
        }
        if (mYAlignDatas.size() < 2) {
            return;
        }
        long startMS = mYAlignDatas.get(0).x;
        int total = mYAlignDatas.size();
        // Scroll pixels divided by px per ms give milliseconds, and dividing by 13 ms gives the
        // first visible sample; scrollX 858 at 0.066 px/ms gives 13000 ms, index 1000. Earlier
        // samples are left out of the paths.
        int start = (int) (getScrollX() / mXAxisPerMSWidth / mDataSentTime);
        Logger.i("scroll x=" + getScrollX() + ",start=" + start);
        if (start < 0 || start >= total) {
            start = 0;
        }
        for (int i = start; i < total; i++) {
            LTPoint aligned = mYAlignDatas.get(i);
            // curX以最左边Y axis为start 算每个data的真正的x坐标
            int curXPos = (int) (mXAxisStart + (aligned.x - startMS) * mXAxisPerMSWidth) - getPaddingRight();
            for (int j = 0; j < mPaths.size(); j++) {
                Path path = mPaths.get(j);
                double data = aligned.datas[j];
                if (data < 0) {
                    data = 0;
                }
                // mMaxY 最大轴Y
                int curYPos = mYAxisBaseLine - ((int) ((data / (double) mMaxY * ((double) mHeight - mYAxisPaddingTop))) + mLineOffset);
                // The first visible sample starts each path and later ones extend it.
                if (path.isEmpty()) {
                    path.moveTo(curXPos, curYPos);
                } else {
                    path.lineTo(curXPos, curYPos);
                }
            }
        }
        for (int i = 0; i < mPaths.size(); i++) {
            Path path = mPaths.get(i);
            mLinePaint.setColor(COLORS[i]);
            if (mShowLines.get(i)) {
                canvas.drawPath(path, mLinePaint);
            }
        }
    }

    private void drawYAxisLegend(Canvas canvas) {
        int valX = getPaddingLeft();
        if (mYAxisLegendMaskColor == Color.WHITE) {
            getBgColor(this);
        }

        if (mYRectMask == null) {
            mYRectMask = new Rect();
        }
        // The mask covers the on-screen strip left of mXAxisStart and follows the scroll, so
        // curves passing under it are hidden.
        mYRectMask.set(getScrollX(), getPaddingTop(), mXAxisStart + getScrollX(), mHeight);
        canvas.drawRect(mYRectMask, mYPaint);

        for (int i = 0; i <= mPerYSize; i++) {
            int curY = mYAxisBaseLine - mPerHeight * i;
            // 当前value所占用y轴的ratio
            float ratio = 1f * mMaxY / mPerYSize * i;
            canvas.drawText(String.format(Locale.getDefault(), mMaxY % mPerYSize != 0 ? "%.1f" : "%.0f", ratio), valX + getScrollX(), curY,
                    mBgTextPaint);
        }
    }

    /**
     * Walks up from this view to the first ancestor whose background is a ColorDrawable and uses
     * that color for the mask; if none is found the mask keeps its color.
     */
    private void getBgColor(View view) {
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            mYAxisLegendMaskColor = ((ColorDrawable) background).getColor();
            mYPaint.setColor(mYAxisLegendMaskColor);
        } else {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof View) {
                getBgColor((View) view.getParent());
            }
        }
    }

    /**
     * Drops all samples, scrolls back to the origin and requests layout so onMeasure recomputes
     * height and scales.
     */
    public void resetView() {
        mYAlignDatas.clear();
        if (getScrollX() > 0) {
            scrollBy(-getScrollX(), 0);
        }
        requestLayout();
    }

    /**
     * line is a path index from 0 to 3; other values make ArrayList.set throw.
     */
    public void setShowLines(int line, boolean show) {
        mShowLines.set(line, show);
        invalidate();
    }

    /**
     * A lone first sample is stored without a redraw. Once the time span times the scale exceeds
     * the plot width (mWidth - 90), the view scrolls by the pixel gap between the last two samples
     * instead of invalidating.
     */
    public void update(LTPoint data) {
        mYAlignDatas.add(data);
        if (mYAlignDatas.size() < 2) {
            return;
        }
        if ((mYAlignDatas.get(mYAlignDatas.size() - 1).x - mYAlignDatas.get(0).x) * mXAxisPerMSWidth > mWidth - 90) {
            float dx = (mYAlignDatas.get(mYAlignDatas.size() - 1).x - mYAlignDatas.get(mYAlignDatas.size() - 2).x) * mXAxisPerMSWidth;
            // Whole pixels are scrolled and the fraction carried: a 13 ms gap at 0.066 px/ms is
            // 0.858 px, so the first call scrolls 0 and keeps 0.858, the next sums 1.716, scrolls
            // 1 and keeps 0.716.
            dx = ftScorll + dx;
            ftScorll = dx - (int) dx;
            Logger.i("dx=" + dx);
            // A negative gap, from a timestamp earlier than the one before, becomes a 1 px step
            // with the carry dropped, so this path never scrolls backwards.
            if (dx < 0) {
                dx = 1f;
                ftScorll = 0;
            }
            scrollBy((int) (dx), 0);
        } else {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isCanScorll) {
            return true;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mXDown = event.getRawX();
                mLastMoveX = mXDown;

                break;
            case MotionEvent.ACTION_MOVE:
                mCurrentMoveX = event.getRawX();
                // Dragging left gives a positive delta and scrolls toward newer samples; scrolling
                // has no upper bound.
                int delta = (int) (mLastMoveX - mCurrentMoveX);
                if (getScrollX() + delta > 0) {
                    scrollBy(delta, 0);
                    mLastMoveX = mCurrentMoveX;
                } else {
                    // A move past the left edge snaps scrollX to 0; when already at 0, mLastMoveX
                    // is left unchanged, so the finger must come back past that point before
                    // scrolling resumes.
                    if (getScrollX() > 0) {
                        scrollBy(-getScrollX(), 0);
                        mLastMoveX = mCurrentMoveX;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:

                break;
        }

        // Every event is consumed, even with scrolling off, so touches on the chart are not passed
        // to views beneath it.
        return true;
    }

    public void setCanScorll(boolean canScorll) {
        isCanScorll = canScorll;
    }
}
