/*
 * Draws a scrolling measurement chart on a custom View: horizontal grid lines, a column of y-axis
 * labels over a background mask, time labels along the bottom, a smoothed curve with a gradient
 * fill and, in test mode, an annotation chosen by style (a top-point marker with popup, a max–min
 * difference box, or a box showing how long values stayed above a limit). Samples go into
 * mYAlignDatas one at a time through update or in bulk through updateAllData. Each sample keeps
 * its raw value in y and a copy clamped to 0..mMaxY in y1, and its x is a millisecond time
 * measured from the first sample. onMeasure derives the pixel scales (mPerWidth, mXAxisPerMSWidth,
 * mPerHeight, mYAxisBaseLine) that every draw method and update rely on, so samples should arrive
 * only after a layout pass. endUpDate or updateAllData set showTopValue, which enables the
 * annotations and touch dragging; resetView, called by most setters, clears the samples, the limit
 * and the scroll.
 */
package com.pelvatec.android.assessment.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirazo.android.widget.R;
import com.mirazo.android.widget.chart.DisplayUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 曲线视图 包括横向网格线+y轴坐标+底部X轴刻度+曲线+曲线填充颜色
 */
public class CurvesGraphView1 extends View {

    /**
     * Plain int constants read directly by setMode and onDraw; MODE_TEST turns on the annotations
     * and makes drawDurationCurves fill only above the limit.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChartMode {
        /**
         * 预览模式
         */
        int MODE_PREVIEW = 0;
        /**
         * 测试模式
         */
        int MODE_TEST = 1;
    }

    /**
     * Selects which annotation onDraw draws in test mode; STYLE_DURATION also switches the time
     * labels to minutes and seconds up to 180 s and draws the limit line.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChartStyle {
        /**
         * 最大值实时最高点
         */
        int STYLE_MAX = 0;
        /**
         * 最值差实时最值差
         */
        int STYLE_DIFF = 1;
        /**
         * 最小值停止时间
         */
        int STYLE_DURATION = 2;
    }

    /**
     * 默认尺寸
     */
    @interface Dimens {
        /**
         * 控件高宽比
         */
        float mAspectRatio = 0.56f;
        /**
         * y坐标距屏幕左边距离
         */
        float mYLineDistance = 17.5f;
        /**
         * 坐标轴线宽，单位dp
         */
        float mBgLineWidth = 0.5f;
        /**
         * 坐标轴字体大小，单位sp
         */
        float mBgTextSize = 12.0f;
        /**
         * 曲线线宽
         */
        float mLineWidth = 1.5f;
        /**
         * 最值点圆圈半径
         */
        float mPointRadius = 3.0f;
        /**
         * 最值点圆圈圈线宽
         */
        float mPointCircleWidth = 1.0f;
    }

    /**
     * 默认颜色，自定义属性未设置时使用
     */
    @interface Colors {
        /**
         * Fallbacks that parserAttrs passes to TypedArray.getColor when an attribute is absent;
         * the deep and light curve colors are the two ends of the vertical gradient under the
         * curve.
         */
        int mBgLineColor = Color.parseColor("#DEDEDE");
        int mBgTextColor = Color.parseColor("#999999");
        int mLineColor = Color.parseColor("#8EC73D");
        int mCurvesDeepColor = Color.parseColor("#6E8EC73D");
        int mCurvesLightColor = Color.parseColor("#008EC73D");
        int mPointColor = Color.parseColor("#FFFFFF");
        int mPointCircleColor = Color.parseColor("#8EC73D");
    }

    private static final String TAG = "CurvesGraphView";

    private static final int TRIANGLE_SIDE_LENGTH = 16;

    /**
     * 控件宽高
     */
    private int mWidth, mHeight;
    /**
     * 模式、样式
     */
    private int mMode = ChartMode.MODE_PREVIEW, mStyle = ChartStyle.STYLE_MAX;
    /**
     * Value mapped to the top of the plot area: samples are clamped to it in y1, and
     * drawYAxisLegend labels the grid lines as integer steps of it.
     */
    private int mMaxY = 10;
    /**
     * -1 means no limit: drawLimitLine then returns at once, and resetView restores this value.
     */
    private float mYLimit = -1;
    private static final int DEFAULT_MAX_Y = 10;
    private static final int DEFAULT_PER_X = 2;
    /**
     * x坐标每格代表的秒数
     */
    private int mPerX = DEFAULT_PER_X;
    /**
     * Expected milliseconds between samples, used to turn a scroll offset into a sample index and
     * a sample count into a number of time labels.
     */
    private static final int DEFAULT_DATA_SENT_TIME = 1000;

    private int mDataSentTime = DEFAULT_DATA_SENT_TIME;
    /**
     * X轴方向上的分割
     */
    private int mPerXSize = 5;
    /**
     * y坐标方向上的分割
     */
    private int mPerYSize = 5;

    /**
     * Left pixel edge of the plot area in content coordinates; parserAttrs replaces this initial
     * value.
     */
    private int mXAxisStart = 75;
    /**
     * x坐标每格的长度（等分X轴）
     */
    private int mPerWidth;
    /**
     * 每毫秒对应的x轴长度
     */
    private float mXAxisPerMSWidth;
    /**
     * y坐标每格的长度（等分y轴）
     */
    private int mPerHeight;
    /**
     * x轴的基线
     */
    private int mYAxisBaseLine;
    /**
     * y轴绘制区域最高所在基线
     */
    private int mYAxisPaddingTop = 200;
    /**
     * Space kept below the baseline for the time labels, since onMeasure sets mYAxisBaseLine to
     * mHeight minus this value.
     */
    private int mYAxisPaddingBottom = 50;

    /**
     * 网格颜色
     */
    private int mBgLineColor;
    private float mBgLineWidth;

    /**
     * 坐标文字颜色
     */
    private int mBgTextColor;
    private float mBgTextSize;

    /**
     * 曲线颜色、线宽
     */
    private int mLineColor;
    private float mLineWidth;

    /**
     * 曲线下方渐变色
     */
    private int mCurvesDeepColor;
    private int mCurvesLightColor;
    /**
     * Y轴坐标背景色
     */
    private int mBgYColor;

    /**
     * Point colors and sizes come from attributes in parserAttrs and are copied into the point
     * paints by init.
     */
    private int mPointColor;
    private float mPointRadius;
    private int mPointCircleColor;
    private float mPointCircleWidth;

    /**
     * Y轴坐标Paint
     */
    private Paint mYPaint;
    /**
     * 坐标轴画笔： 刻度线+刻度字体
     */
    private Paint mAxisLinePaint, mBgTextPaint;
    /**
     * 实际数据曲线画笔：折线+填充
     */
    private Paint mLinePaint, mCurvesBgPaint;
    /**
     * 顶部最大值点画笔
     */
    private Paint mPointPaint, mPointCirclePaint, mPointTextPaint;

    /**
     * 矩形画笔
     */
    private Paint mDiffRectPaint;
    /**
     * 三角形画笔
     */
    private Paint mTrianglePaint;
    /**
     * 曲线路径、填充区域路径
     */
    private Path mPath, mShadowPath;
    /**
     * 最高点横竖坐标
     */
    private int mTopX, mTopY;
    /**
     * Raw screen x positions from touch events; mLastMoveX advances only when a move is actually
     * applied as a scroll.
     */
    private float mXDown, mCurrentMoveX, mLastMoveX;
    /**
     * Created lazily on the first drawLimitLine call rather than in init.
     */
    private Paint mLimitPaint;
    /**
     * Samples in arrival order; every draw method treats index 0 as the time origin and assumes x
     * grows with the index.
     */
    private List<FloatPointF> mYAlignDatas = new ArrayList<>();
    // 滚动的浮点累加
    private float ftScorll = 0f;
    /**
     * 表示是否显示最值（从创建到显示最值之间不显示）
     */
    private boolean showTopValue = false;
    /**
     * Popup text for the top point, filled by endUpDate and updateAllData.
     */
    private String mMaxTime, mMaxValue;

    /**
     * One Path reused by all four triangle helpers, each of which resets it before drawing.
     */
    private Path trianglePath = new Path();

    /**
     * Color.WHITE is 0xFFFFFFFF, which as an int equals -1, so drawYAxisLegend starts searching
     * the view tree for a background color on the first draw.
     */
    private int mYAxisLegendMaskColor = Color.WHITE;

    public CurvesGraphView1(Context context) {
        this(context, null);
    }

    public CurvesGraphView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Attributes must be parsed before init, because init copies the parsed colors and widths into
     * the paints.
     */
    public CurvesGraphView1(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parserAttrs(context, attrs);
        init();
    }

    /**
     * Like every setter here that calls resetView, this drops all samples, the limit and the
     * scroll.
     */
    public void setHeight(int height) {
        this.mHeight = height;
        resetView();
    }

    /**
     * Changes the vertical scale; because the samples are cleared, y1 clamping stays consistent
     * with the new maximum.
     */
    public void setMaxY(int maxY) {
        this.mMaxY = maxY;
        resetView();
    }

    /**
     * Doesn't clear data or redraw; the new style shows on the next draw.
     */
    public void setStyle(@ChartStyle int style) {
        this.mStyle = style;
    }

    public void setPerYSize(int perYSize) {
        this.mPerYSize = perYSize;
        resetView();
    }

    /**
     * Seconds per horizontal grid cell; the requestLayout in resetView makes onMeasure recompute
     * mXAxisPerMSWidth from it. For example, mPerWidth 198 and mPerX 2 give 198 / 2000 = 0.099 px
     * per ms.
     */
    public void setPerX(int perX) {
        this.mPerX = perX;
        resetView();
    }

    /**
     * Sample interval in ms, used only for scroll-to-index and label-count conversions, not for
     * placing points, which use each sample's own x.
     */
    public void setDataSentTime(int dataSentTime) {
        this.mDataSentTime = dataSentTime;
        resetView();
    }

    public int getMode() {
        return mMode;
    }

    /**
     * The scale is recomputed from the current mPerWidth, which is 0 before the first measure;
     * onMeasure recomputes it anyway after resetView requests layout.
     */
    public void setMode(@ChartMode int mode) {
        this.mMode = mode;
        if (mode == ChartMode.MODE_PREVIEW) {
            mXAxisPerMSWidth = (float)mPerWidth /(mPerX*1000);
        }else {
            mXAxisPerMSWidth = (float)mPerWidth /(mPerX*1000);
        }
        resetView();
    }

    /**
     * 获取自定义属性
     */
    private void parserAttrs(Context context, AttributeSet attrs) {
        // Defaults built from padding are set first, so they stand if the attribute lookup below
        // throws; padding is read here, during construction.
        mXAxisStart = getPaddingLeft() + DisplayUtil.dp2px(context, Dimens.mYLineDistance);
        mYAxisPaddingTop = getPaddingTop() + DisplayUtil.dp2px(context, 75);
        mYAxisPaddingBottom = DisplayUtil.dp2px(context, 22);
        // The theme's colorBackground becomes the mask color behind the y labels until getBgColor
        // finds a ColorDrawable background.
        TypedArray bg = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
        mBgYColor = bg.getColor(0, 0XF4F4F4);
        bg.recycle();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CurvesGraphView);
        try {
            //Y轴坐标所处位置
            mXAxisStart = (int) typedArray.getDimension(R.styleable.CurvesGraphView_xAxisStart, getPaddingLeft() + DisplayUtil.dp2px(context, Dimens.mYLineDistance));
            mBgLineColor = typedArray.getColor(R.styleable.CurvesGraphView_mBgLineColor, Colors.mBgLineColor);
            mBgLineWidth = typedArray.getDimension(R.styleable.CurvesGraphView_mBgLineWidth, DisplayUtil.dp2px(context, Dimens.mBgLineWidth));
            mBgTextColor = typedArray.getColor(R.styleable.CurvesGraphView_mBgTextColor, Colors.mBgTextColor);
            mBgTextSize = typedArray.getDimension(R.styleable.CurvesGraphView_mBgTextSize, DisplayUtil.sp2px(context, Dimens.mBgTextSize));
            mLineColor = typedArray.getColor(R.styleable.CurvesGraphView_mLineColor, Colors.mLineColor);
            mLineWidth = typedArray.getDimension(R.styleable.CurvesGraphView_mLineWidth, DisplayUtil.sp2px(context, Dimens.mLineWidth));
            mCurvesDeepColor = typedArray.getColor(R.styleable.CurvesGraphView_mCurvesDeepColor, Colors.mCurvesDeepColor);
            mCurvesLightColor = typedArray.getColor(R.styleable.CurvesGraphView_mCurvesLightColor, Colors.mCurvesLightColor);
            mPointColor = typedArray.getColor(R.styleable.CurvesGraphView_mPointColor, Colors.mPointColor);
            mPointRadius = typedArray.getDimension(R.styleable.CurvesGraphView_mPointRadius, DisplayUtil.dp2px(context, Dimens.mPointRadius));
            mPointCircleColor = typedArray.getColor(R.styleable.CurvesGraphView_mPointCircleColor, Colors.mPointCircleColor);
            mPointCircleWidth = typedArray.getDimension(R.styleable.CurvesGraphView_mPointCircleWidth, DisplayUtil.dp2px(context, Dimens.mPointCircleWidth));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Builds every paint from the parsed attributes, so it must run after parserAttrs; paths are
     * allocated once and reset on every draw.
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

        mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointPaint.setColor(mPointColor);
        mPointPaint.setStyle(Paint.Style.FILL);

        // Has no fixed color, because each curve draw sets a fresh LinearGradient shader on it.
        mCurvesBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPointCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointCirclePaint.setColor(mPointCircleColor);
        mPointCirclePaint.setStrokeWidth(mPointCircleWidth);
        mPointCirclePaint.setStyle(Paint.Style.STROKE);
        // The text size here is used only by measureText in drawMaxMinDiffRect to center the Max
        // and Min labels; the text is drawn with mPointTextPaint.
        mPointCirclePaint.setTextSize(DisplayUtil.dp2px(getContext(), 12));

        mPointTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointTextPaint.setColor(mPointCircleColor);
        mPointTextPaint.setStrokeWidth(mPointCircleWidth);
        mPointTextPaint.setStyle(Paint.Style.FILL);
        mPointTextPaint.setTextSize(DisplayUtil.dp2px(getContext(), 12));

        // Shared by the two box annotations, which switch it between a fill color and a stroke
        // color on every draw.
        mDiffRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDiffRectPaint.setColor(Color.parseColor("#F5A623"));
        mDiffRectPaint.setStrokeWidth(mPointCircleWidth);
        mDiffRectPaint.setStyle(Paint.Style.STROKE);

        mTrianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrianglePaint.setColor(Color.parseColor("#F5A623"));
        mTrianglePaint.setStrokeWidth(mPointCircleWidth);
        mTrianglePaint.setStyle(Paint.Style.FILL);

        mPath = new Path();
        mShadowPath = new Path();
    }

    /**
     * Width is always the spec size; height is the exact spec size or else width times 0.56. For
     * example, a width of 1080 with a non-exact height gives 604, then mPerWidth = (1080 - 90) / 5
     * = 198.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        mWidth = widthSize;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height = 0;

        if (heightMode == MeasureSpec.EXACTLY) {
            height = mHeight = heightSize;
        } else {
            height = mHeight = (int) (widthSize * Dimens.mAspectRatio);
        }
        mPerWidth = (mWidth - 90) / mPerXSize;
        if (mMode == ChartMode.MODE_PREVIEW) {
            mXAxisPerMSWidth = (float)mPerWidth /(mPerX*1000);
        }else {
            mXAxisPerMSWidth = (float)mPerWidth /(mPerX*1000);
        }
        setMeasuredDimension(widthSize, height);

        // The zero line of the plot; samples are drawn mLineOffset pixels above it.
        mYAxisBaseLine = mHeight - mYAxisPaddingBottom;

        // The plot area runs from mYAxisPaddingTop down to the bottom of the view, split into
        // mPerYSize equal rows.
        mPerHeight = (mHeight - mYAxisPaddingTop) / mPerYSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // showTopValue is true only while mYAlignDatas holds samples, which endUpDate needs in
        // order to read the last one.
        super.onSizeChanged(w, h, oldw, oldh);
        // A maximum marked before the first layout is placed again at the measured size.
        if (showTopValue) {
            endUpDate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: grid first, then curve and annotations over it, and the y legend last so
        // its mask rectangle hides any curve scrolled under the label column.
        drawYAxis(canvas);
        //x轴
        drawXAxisLegend(canvas);
        //曲线
        if (mStyle == ChartStyle.STYLE_DURATION && mMode == ChartMode.MODE_TEST) {
            drawDurationCurves(canvas);
        } else {
            drawCurves(canvas);
        }

        if (showTopValue && mMode == ChartMode.MODE_TEST) {
            switch (mStyle) {
                case ChartStyle.STYLE_MAX:
                    //最大值小圆形
                    drawTopPointCircle(canvas);
                    drawPopWindow(canvas);
                    break;
                case ChartStyle.STYLE_DIFF:
                    //最值差矩形
                    drawMaxMinDiffRect(canvas);
                    break;
                case ChartStyle.STYLE_DURATION:
                    //停止时间距离
                    drawDurationDiffRect(canvas);
                    break;
                default:
                    break;
            }
        }
        //极值线
        if (mStyle == ChartStyle.STYLE_DURATION) {
            drawLimitLine(canvas);
        }
        drawYAxisLegend(canvas);
    }

    /**
     * 绘制隔扇图各凹槽件线
     */
    private void drawYAxis(Canvas canvas) {
        // Draws mPerYSize + 1 lines upward from the baseline; adding getScrollX keeps the grid
        // fixed on screen while the content scrolls.
        for (int i = 0; i <= mPerYSize; i++) {
            int y = mYAxisBaseLine - mPerHeight * i;
            // Each line is raised by mLineOffset so it matches the zero height the curve uses.
            canvas.drawLine(mXAxisStart + getScrollX(), y - mLineOffset, mWidth + getScrollX() - getPaddingRight(), y - mLineOffset, mAxisLinePaint);
        }
    }

    private void drawLimitLine(Canvas canvas) {
        if (mYLimit == -1) {
            return;
        }
        if (mLimitPaint == null) {
            mLimitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mLimitPaint.setStrokeWidth(6);
            mLimitPaint.setPathEffect(new DashPathEffect(new float[]{20, 10}, 1));
        }
        mLimitPaint.setColor(mLineColor);

        // Same value-to-pixel mapping as the samples: for example, limit 5 with mMaxY 10 and a 400
        // px plot sits 200 px above the baseline, then mLineOffset higher.
        int yLimit = mYAxisBaseLine - (((int) (mYLimit / (float) mMaxY * ((mHeight - mYAxisPaddingTop))) + mLineOffset));
        mAxisLinePaint.setColor(mLineColor);
        //绘制极值线
        canvas.drawLine(mXAxisStart + getScrollX(), yLimit, mWidth + getScrollX() - getPaddingRight(), yLimit, mLimitPaint);
        //填充极值矩形图
        mLimitPaint.setColor(Color.parseColor("#90000000"));
        // A dark label box, 114 px wide, just below the dashed line at the left edge of the
        // visible plot; the text is centered in it horizontally.
        canvas.drawRect(mXAxisStart + getScrollX(), yLimit + 5,
                mXAxisStart + getScrollX() + 114,
                yLimit + 37, mLimitPaint);
        //绘制百分比文字
        mLimitPaint.setTextSize(24);
        mLimitPaint.setColor(Color.WHITE);
        canvas.drawText("50%Max",
                mXAxisStart + getScrollX() +
                        (114 - mLimitPaint.measureText("50%Max")) / 2,
                yLimit + 5 + 2 + 24,
                mLimitPaint);
    }

    private void drawXAxisLegend(Canvas canvas) {
        // Label count is the larger of mPerXSize and the sample span in grid cells. For example,
        // 30 samples at 1000 ms with mPerX 2 give 30 * 1000 / 2000 = 15, while 8 samples give 4,
        // so 5 labels are drawn.
        int size = (int) ((float) mYAlignDatas.size() * ((float) mDataSentTime / (1000f * mPerX)) <= (float) mPerXSize ? mPerXSize :
                ((float) mYAlignDatas.size() * (float) (mDataSentTime) / ((float) (1000f * mPerX))));
        for (int i = 0; i < size; i++) {
            // Label x ignores getScrollX, so the labels scroll with the curve, each placed 10 px
            // left of its grid cell's right edge.
            int x = mXAxisStart + (i + 1) * mPerWidth - 10;
            int y = mHeight - mLineOffset;
            int second = mPerX + i * mPerX;
            if (mStyle == ChartStyle.STYLE_DURATION) {
                // Returning ends the whole loop, so duration labels stop after 180 s; for example,
                // 74 s prints as 1 minute 14 seconds.
                if (second > 60 * 3) {
                    return;
                }
                int min = second / 60;
                second = second % 60;
                if (min <= 0) {
                    canvas.drawText(String.format(Locale.getDefault(), "%d''", second), x, y, mBgTextPaint);
                } else {
                    canvas.drawText(String.format(Locale.getDefault(), "%d'%d''", min, second), x, y, mBgTextPaint);
                }

            } else {
                // In the other styles labels stop after 60 s and show seconds only.
                if (second > 60) {
                    return;
                }
                canvas.drawText((mPerX + i * mPerX) + "''", x, y, mBgTextPaint);
            }
        }
    }

    private void drawCurves(Canvas canvas) {

        mPath.reset();
        mShadowPath.reset();
        if (mYAlignDatas.size() < 2) {
            return;
        }
        // Samples scrolled off the left are skipped by treating them as evenly spaced: scrollX 198
        // at 0.099 px/ms is 2000 ms, which is 2 samples at 1000 ms, so drawing starts at index 2.
        for (int i = (int) (getScrollX() / mXAxisPerMSWidth / (float) mDataSentTime); i < mYAlignDatas.size(); i++) {
            int x = (int) (mXAxisStart + (mYAlignDatas.get(i).x - mYAlignDatas.get(0).x) * mXAxisPerMSWidth);
            int y = mYAxisBaseLine - ((int) (mYAlignDatas.get(i).y1 / (float) mMaxY * ((mHeight - mYAxisPaddingTop))) + mLineOffset);
            if (i == (int) (getScrollX() / mXAxisPerMSWidth / (float) mDataSentTime)) {
                mPath.moveTo(x, y);
                mShadowPath.moveTo(x, y);
            } else {
                int dis = (int) (mXAxisStart + (mYAlignDatas.get(i).x - mYAlignDatas.get(0).x) * mXAxisPerMSWidth)
                        - (int) (mXAxisStart + (mYAlignDatas.get(i - 1).x - mYAlignDatas.get(0).x) * mXAxisPerMSWidth);
                int preX = (int) (mXAxisStart + (mYAlignDatas.get(i - 1).x - mYAlignDatas.get(0).x) * mXAxisPerMSWidth);
                int preY = mYAxisBaseLine - ((int) (mYAlignDatas.get(i - 1).y1 / (float) mMaxY * ((mHeight - mYAxisPaddingTop))) + mLineOffset);
                int cross = preX + dis / 2;
                // Both control points sit at the horizontal midpoint, the first at the previous
                // height and the second at the new height, giving a smooth S-shaped step between
                // samples.
                mPath.cubicTo(preX + dis / 2, preY, cross, y, x, y);
                mShadowPath.cubicTo(preX + dis / 2, preY, cross, y, x, y);
            }
        }
        canvas.drawPath(mPath, mLinePaint);

        // The fill closes straight down to the baseline at the last sample, back along the
        // baseline to the plot's left edge, and up to the first sample's height.
        mShadowPath.lineTo(
                (int) (mXAxisStart + (mYAlignDatas.get(mYAlignDatas.size() - 1).x - mYAlignDatas.get(0).x) * mXAxisPerMSWidth),
                mYAxisBaseLine - mLineOffset);
        mShadowPath.lineTo(
                mXAxisStart,
                mYAxisBaseLine - mLineOffset);
        mShadowPath.lineTo(
                mXAxisStart,
                mYAxisBaseLine - ((int) (mYAlignDatas.get(0).y1 / (float) mMaxY * ((mHeight - mYAxisPaddingTop))) + mLineOffset));
        // The gradient runs from the light color at the baseline to the deep color at mTopY, which
        // stays 0, the top of the view, until a top point has been computed.
        LinearGradient linearGradient = new LinearGradient(mXAxisStart, mYAxisBaseLine - mLineOffset,
                mXAxisStart, mTopY, mCurvesLightColor,
                mCurvesDeepColor, Shader.TileMode.CLAMP);
        mCurvesBgPaint.setShader(linearGradient);
        canvas.drawPath(mShadowPath, mCurvesBgPaint);

    }

    private void drawDurationCurves(Canvas canvas) {

        mPath.reset();
        mShadowPath.reset();
        if (mYAlignDatas.size() < 2) {
            return;
        }

        // Same evenly spaced scroll-to-index estimate as drawCurves.
        int count = (int) (getScrollX() / mXAxisPerMSWidth / (float) mDataSentTime);
        int setX = -1;
        float y = -1;
        for (int i = count; i < mYAlignDatas.size(); i++) {
            int timeX = mYAlignDatas.get(i).x;
            float valueY = mYAlignDatas.get(i).y1;
            //当前点
            int x = (int) (mXAxisStart + (timeX - mYAlignDatas.get(0).x) * mXAxisPerMSWidth);
            int y1 = mYAxisBaseLine - ((int) (valueY / (float) mMaxY * ((mHeight - mYAxisPaddingTop))) + mLineOffset);

            // Index 0 is reached only when nothing is scrolled off; in test mode the fill starts
            // there only if the first value already reaches the limit.
            if (i == 0) {
                mPath.moveTo(x, y1);
                if (mMode == ChartMode.MODE_TEST) {
                    if (valueY >= mYLimit) {
                        mShadowPath.moveTo(x, y1);
                    } else {
                        // Skipping the code after the branch leaves setX at -1, so the fill's
                        // start is still open.
                        continue;
                    }
                } else {
                    mShadowPath.moveTo(x, y1);
                }
            } else {
                int dis = (int) (mXAxisStart + (mYAlignDatas.get(i).x - mYAlignDatas.get(0).x) * mXAxisPerMSWidth)
                        - (int) (mXAxisStart + (mYAlignDatas.get(i - 1).x - mYAlignDatas.get(0).x) * mXAxisPerMSWidth);
                //上一个点的坐标
                int preX = (int) (mXAxisStart + (mYAlignDatas.get(i - 1).x - mYAlignDatas.get(0).x) * mXAxisPerMSWidth);
                int preY = mYAxisBaseLine - ((int) (mYAlignDatas.get(i - 1).y1 / (float) mMaxY * ((mHeight - mYAxisPaddingTop))) + mLineOffset);
                int cross = preX + dis / 2;
                mPath.cubicTo(preX + dis / 2, preY, cross, y1, x, y1);
                if (mMode == ChartMode.MODE_PREVIEW) {
                    mShadowPath.cubicTo(preX + dis / 2, preY, cross, y1, x, y1);
                    continue;
                } else if (setX != -1) {
                    mShadowPath.cubicTo(preX + dis / 2, preY, cross, y1, x, y1);
                    continue;
                } else {
                    // First sample at or above the limit: the fill path jumps there, and the steps
                    // below record it as the fill's start.
                    if (valueY >= mYLimit) {
                        mShadowPath.moveTo(x, y1);
                    } else {
                        continue;
                    }
                }
            }
            //记录填充区域起点
            setX = timeX;
            y = valueY;
        }
        canvas.drawPath(mPath, mLinePaint);

        //填充区域

        if (setX != -1) {
            int stopX = (int) (mXAxisStart + (mYAlignDatas.get(mYAlignDatas.size() - 1).x - mYAlignDatas.get(0).x) * mXAxisPerMSWidth);
            int limitY = mYAxisBaseLine - ((int) (mYLimit / (float) mMaxY * ((mHeight - mYAxisPaddingTop))) + mLineOffset);
            mShadowPath.lineTo(
                    stopX,
                    limitY);
            mShadowPath.lineTo(
                    (int) (mXAxisStart + (setX - mYAlignDatas.get(0).x) * mXAxisPerMSWidth),
                    limitY);
            mShadowPath.lineTo(
                    (int) (mXAxisStart + (setX - mYAlignDatas.get(0).x) * mXAxisPerMSWidth),
                    mYAxisBaseLine - ((int) (y / (float) mMaxY * ((mHeight - mYAxisPaddingTop))) + mLineOffset));
            // Both gradient ends share one x, so the gradient is purely vertical and the x value
            // given has no effect on the colors.
            LinearGradient linearGradient = new LinearGradient(setX, mYAxisBaseLine - mLineOffset,
                    setX, mTopY, mCurvesLightColor,
                    mCurvesDeepColor, Shader.TileMode.CLAMP);
            mCurvesBgPaint.setShader(linearGradient);
            canvas.drawPath(mShadowPath, mCurvesBgPaint);
        }
    }

    private void drawYAxisLegend(Canvas canvas) {

        // Repeats on every draw until a ColorDrawable background other than opaque white is found.
        if (mYAxisLegendMaskColor == -1) {
            getBgColor(this);
        }
        // Opaque mask over the label column, shifted with the scroll so that curve content passing
        // underneath is hidden.
        canvas.drawRect(new Rect(getScrollX(), getPaddingTop(), mXAxisStart + getScrollX(), mHeight), mYPaint);

        int x = getPaddingLeft();
        int i = 0;
        while (i <= mPerYSize) {
            int y = mYAxisBaseLine - mPerHeight * i;
            // Labels use integer division: mMaxY 10 with 5 rows gives 0, 2, 4, 6, 8, 10, but mMaxY
            // 12 gives steps of 2 and a top label of 10.
            canvas.drawText((mMaxY / mPerYSize * i) + "", getScrollX() + x, y, mBgTextPaint);
            i++;
        }
    }

    /**
     * Walks up the parent chain until a view with a ColorDrawable background is found; if none has
     * one, the mask keeps its current color.
     */
    private void getBgColor(View v) {
        Drawable drawable = v.getBackground();
        if (drawable instanceof ColorDrawable) {
            mYAxisLegendMaskColor = ((ColorDrawable) drawable).getColor();
            mYPaint.setColor(mYAxisLegendMaskColor);
        } else {
            if (v.getParent() != null && v.getParent() instanceof View) {
                getBgColor((View) v.getParent());
            }
        }
    }

    /**
     * A filled disc and then a ring of the same radius, so the point shows as an outlined dot.
     */
    private void drawTopPointCircle(Canvas canvas) {
        canvas.drawCircle(mTopX, mTopY, mPointRadius, mPointPaint);
        canvas.drawCircle(mTopX, mTopY, mPointRadius, mPointCirclePaint);
    }

    /**
     * Inflates a fresh popup on every draw. The canvas size is passed as raw measure specs, whose
     * mode bits are zero (UNSPECIFIED), so the popup measures to its content.
     */
    private void drawPopWindow(Canvas canvas) {
        LinearLayout linearLayout = new LinearLayout(getContext());

        View view = LayoutInflater.from(getContext()).inflate(com.pelvatec.android.assessment.R.layout.item_curves, null, false);
        TextView tvValue = view.findViewById(com.pelvatec.android.assessment.R.id.tv_value);
        tvValue.setText("最高：" + mMaxTime + " | " + mMaxValue + "kg");
        linearLayout.addView(view);
        linearLayout.measure(canvas.getWidth(), canvas.getHeight());
        linearLayout.layout(0, 0, 0, 0);

        // The popup is centered on the top point, then pushed right to the plot's left edge or
        // left to fit within mWidth.
        float widthHalf = mTopX - linearLayout.getMeasuredWidth() / 2;
        // 两边靠边
        if (widthHalf < mXAxisStart) {
            widthHalf = mXAxisStart;
        } else {
            if (widthHalf + linearLayout.getMeasuredWidth() > mWidth) {
                widthHalf = mWidth - linearLayout.getMeasuredWidth();
            }
        }

        canvas.save();
        // 平移到画布指定位置 浮窗位置 = 点的位置在中间,向上减去linearLayout高度再减去padding
        canvas.translate(widthHalf, mTopY - linearLayout.getMeasuredHeight() - 10);
        linearLayout.draw(canvas);
        canvas.restore();
    }


    /**
     * Places the popup with its right edge at x and its vertical center on y, clamped to the same
     * horizontal bounds as the top-point popup.
     */
    private void drawRightPopWindow(Canvas canvas, String value, float x, float y) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        View view = LayoutInflater.from(getContext()).inflate(com.pelvatec.android.assessment.R.layout.layout_curves_pop, null, false);
        TextView tvValue = view.findViewById(com.pelvatec.android.assessment.R.id.tv_diff_value);
        tvValue.setText(value);
        linearLayout.addView(view);
        linearLayout.measure(canvas.getWidth(), canvas.getHeight());
        linearLayout.layout(0, 0, 0, 0);

        float widthHalf = x - linearLayout.getMeasuredWidth();
        // 边缘处理
        if (widthHalf < mXAxisStart) {
            widthHalf = mXAxisStart;
        } else {
            if (widthHalf + linearLayout.getMeasuredWidth() > mWidth) {
                widthHalf = mWidth - linearLayout.getMeasuredWidth();
            }
        }

        canvas.save();
        canvas.translate(widthHalf, y - (float) linearLayout.getMeasuredHeight() / 2);
        linearLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Takes a duration in ms and shows it in seconds with two decimals, for example 2350 as 2.35,
     * centered above y.
     */
    private void drawDownPopWindow(Canvas canvas, long value, float x, float y) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        View view = LayoutInflater.from(getContext()).inflate(com.pelvatec.android.assessment.R.layout.layout_curves_pop, null, false);
        TextView tvValue = view.findViewById(com.pelvatec.android.assessment.R.id.tv_diff_value);
        tvValue.setBackgroundResource(com.pelvatec.android.assessment.R.drawable.bg_pop_down_shadow_shape);
        tvValue.setText(String.format(Locale.CHINA, "时长:%.2fs", value / 1000f));
        linearLayout.addView(view);
        linearLayout.measure(canvas.getWidth(), canvas.getHeight());
        linearLayout.layout(0, 0, 0, 0);

        float widthHalf = x - (float) linearLayout.getMeasuredWidth() / 2;
        // 边缘处理
        if (widthHalf < mXAxisStart) {
            widthHalf = mXAxisStart;
        } else {
            if (widthHalf + linearLayout.getMeasuredWidth() > mWidth) {
                widthHalf = mWidth - linearLayout.getMeasuredWidth();
            }
        }

        canvas.save();
        canvas.translate(widthHalf, y - (float) linearLayout.getMeasuredHeight() - 10f);
        linearLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Uses raw y values rather than clamped y1, so the difference shown can exceed mMaxY, while
     * the drawn corners are clamped below.
     */
    private void drawMaxMinDiffRect(Canvas canvas) {
        if (mYAlignDatas.isEmpty()) {
            return;
        }
        int number = mYAlignDatas.size();
        int maxX = -1, minX = -1;
        float maxY = -1, minY = -1;
        //遍历查找最大最小点
        for (int i = 0; i < number; i++) {
            int xTemp = mYAlignDatas.get(i).x;
            float yTemp = mYAlignDatas.get(i).y;
            // Each new maximum also resets the minimum, so the minimum is the lowest value after
            // the last new maximum: for values 2, 8, 3, 9, 5 the result is max 9 and min 5, a
            // difference of 4.
            if (yTemp > maxY) {
                maxX = xTemp;
                minX = maxX;
                maxY = yTemp;
                minY = maxY;

            } else if (yTemp < minY) {
                minX = xTemp;
                minY = yTemp;
            }
        }
        //最大最小差值
        float diff = maxY - minY;
        // Clamping keeps the box corners inside the plot area.
        if (maxY > mMaxY) {
            maxY = mMaxY;
        }
        if (minY > mMaxY) {
            minY = mMaxY;
        }

        //最大点坐标
        int maxPointX = (int) (mXAxisStart + (maxX - mYAlignDatas.get(0).x) * mXAxisPerMSWidth);
        int maxPointY = mYAxisBaseLine - ((int) (maxY / (float) mMaxY * ((mHeight - mYAxisPaddingTop))) + mLineOffset);
        //最小点坐标
        int minPointX = (int) (mXAxisStart + (minX - mYAlignDatas.get(0).x) * mXAxisPerMSWidth);
        int minPointY = mYAxisBaseLine - ((int) (minY / (float) mMaxY * ((mHeight - mYAxisPaddingTop))) + mLineOffset);
        //绘制矩形
        mDiffRectPaint.setColor(Color.parseColor("#99F8EDDA"));
        mDiffRectPaint.setStyle(Paint.Style.FILL);
        // The box spans diagonally from the max point to the min point, drawn as a translucent
        // fill and then an outline.
        canvas.drawRect(maxPointX, maxPointY, minPointX, minPointY, mDiffRectPaint);
        mDiffRectPaint.setStyle(Paint.Style.STROKE);
        mDiffRectPaint.setColor(Color.parseColor("#F5A623"));
        canvas.drawRect(maxPointX, maxPointY, minPointX, minPointY, mDiffRectPaint);
        //绘制最高、最小点
        canvas.drawText("Max", maxPointX - mPointCirclePaint.measureText("Max") / 2, maxPointY - 12, mPointTextPaint);
        canvas.drawCircle(maxPointX, maxPointY, mPointRadius, mPointCirclePaint);

        canvas.drawText("Min", minPointX - mPointCirclePaint.measureText("Min") / 2, DisplayUtil.dp2px(getContext(), 13) + minPointY, mPointTextPaint);
        canvas.drawCircle(minPointX, minPointY, mPointRadius, mPointCirclePaint);
        //绘制三角形
        drawTopTriangle(canvas, trianglePath, minPointX, maxPointY);
        drawBottomTriangle(canvas, trianglePath, minPointX, minPointY);
        //绘制最大最小差值
        drawRightPopWindow(canvas, String.format(Locale.getDefault(), "差值:%.2fkg", diff), minPointX, minPointY - ((float) (minPointY - maxPointY) / 2));
    }

    private void drawDurationDiffRect(Canvas canvas) {
        float stopX = -1, startX = -1;
        float stopY = -1;
        float startY = -1;
        float k = 1, b = 0;
        float k1 = 1, b1 = 0;

        // Finds the first sample at or above the limit and then the first later sample below it.
        // Each crossing also fits a line through that sample and the one before it (k, b in time
        // and value units), used later to find the exact crossing time.
        for (int i = 0; i < mYAlignDatas.size(); i++) {
            float valueY = mYAlignDatas.get(i).y1;
            if (startX == -1) {
                if (valueY >= mYLimit) {
                    startX = mYAlignDatas.get(i).x;
                    if (i != 0) {
                        k1 = (valueY - mYAlignDatas.get(i - 1).y1) / (startX - mYAlignDatas.get(i - 1).x);
                        b1 = valueY - k1 * startX;
                    }
                    startY = valueY;
                }
            } else if (startX != -1 && valueY < mYLimit) {
                stopX = mYAlignDatas.get(i).x;
                //求交点
                k = (valueY - mYAlignDatas.get(i - 1).y1) / (stopX - mYAlignDatas.get(i - 1).x);
                b = valueY - k * stopX;
                stopY = valueY;
                break;
            }
        }
        // Returns when no sample reached the limit, because startX is then still -1, or when the
        // start time is 0.
        if (startX <= 0) {
            return;
        }
        if (startY > mMaxY) {
            startY = mMaxY;
        }
        // The duration shown in the popup uses sample times, measured before the crossings are
        // refined below.
        float time = stopX - startX;
        // A negative time means no sample fell back below the limit, so the span runs to the last
        // sample.
        if (time < 0) {
            stopX = mYAlignDatas.get(mYAlignDatas.size() - 1).x;
            time = stopX - startX;
        }
        // Moves the start back to where the fitted line meets the limit. For example, previous
        // sample (1000, 2), current (2000, 6) and limit 4 give k 0.004, b -2, and a start at 1500
        // ms.
        if (startY > mYLimit) {
            startX = (mYLimit - b1) / k1;
            startY = mYLimit;
        }
        float limitY = mYLimit;
        // stopY is set only when the scan broke on a sample below the limit, in which case the
        // stop is interpolated the same way.
        if (stopY != -1) {
            if (stopY < limitY) {
                stopX = (limitY - b) / k;
            }
        } else {
            stopY = mYAlignDatas.get(mYAlignDatas.size() - 1).y1;
            stopX = mYAlignDatas.get(mYAlignDatas.size() - 1).x;
        }
        //开始点坐标
        int startPointX = (int) (mXAxisStart + (startX - mYAlignDatas.get(0).x) * mXAxisPerMSWidth);
        // Keeps the box from starting left of the plot area.
        if (startPointX < mXAxisStart) {
            startPointX = mXAxisStart;
        }
        int startPointY = mYAxisBaseLine - ((int) (startY / (float) mMaxY * ((mHeight - mYAxisPaddingTop))) + mLineOffset);
        int stopPointX = (int) (mXAxisStart + (stopX - mYAlignDatas.get(0).x) * mXAxisPerMSWidth);
        // The box spans from the start height down to the baseline, with outward-pointing
        // triangles at both baseline ends and the duration popup centered above it.
        int stopPointY = mYAxisBaseLine - mLineOffset;
        //绘制矩形
        mDiffRectPaint.setColor(Color.parseColor("#99F8EDDA"));
        mDiffRectPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(startPointX, startPointY, stopPointX, stopPointY, mDiffRectPaint);
        mDiffRectPaint.setStyle(Paint.Style.STROKE);
        mDiffRectPaint.setColor(Color.parseColor("#F5A623"));
        canvas.drawRect(startPointX, startPointY, stopPointX, stopPointY, mDiffRectPaint);
        drawLeftTriangle(canvas, trianglePath, startPointX, stopPointY);
        drawRightTriangle(canvas, trianglePath, stopPointX, stopPointY);
        drawDownPopWindow(canvas, (long) time, (float) startPointX + ((float) (stopPointX - startPointX) / 2), stopPointY);
    }

    //绘制右三角形
    private void drawRightTriangle(Canvas canvas, Path path, float x, float y) {
        // sqrt(16 * 12) = sqrt(192), about 13.86, is the height of an equilateral triangle with
        // sides of 16 and a half-base of 8; this one points right with its tip at (x, y).
        path.reset();
        path.moveTo(x, y);
        path.lineTo(x - (float) Math.sqrt(16 * 12), y - 8);
        path.lineTo(x - (float) Math.sqrt(16 * 12), y + 8);
        path.close();
        canvas.drawPath(path, mTrianglePaint);
    }

    //绘制左三角形
    private void drawLeftTriangle(Canvas canvas, Path path, float x, float y) {
        // Same triangle, mirrored to point left with its tip at (x, y).
        path.reset();
        path.moveTo(x, y);
        path.lineTo(x + (float) Math.sqrt(16 * 12), y - 8);
        path.lineTo(x + (float) Math.sqrt(16 * 12), y + 8);
        path.close();
        canvas.drawPath(path, mTrianglePaint);
    }

    //绘制上三角形
    private void drawTopTriangle(Canvas canvas, Path path, float x, float y) {
        // Tip at (x, y) with the base below it, so the triangle points up.
        path.reset();
        path.moveTo(x, y);
        path.lineTo(x - 8, y + (float) Math.sqrt(16 * 12));
        path.lineTo(x + 8, y + (float) Math.sqrt(16 * 12));
        path.close();
        canvas.drawPath(path, mTrianglePaint);
    }

    //绘制下三角形
    private void drawBottomTriangle(Canvas canvas, Path path, float x, float y) {
        // Tip at (x, y) with the base above it, so the triangle points down.
        path.reset();
        path.moveTo(x, y);
        path.lineTo(x - 8, y - (float) Math.sqrt(16 * 12));
        path.lineTo(x + 8, y - (float) Math.sqrt(16 * 12));
        path.close();
        canvas.drawPath(path, mTrianglePaint);
    }

    /**
     * y线到底部距离
     */
    private int mLineOffset = 10;

    /**
     * 重置view
     */
    public void resetView() {
        // Hides the annotations and touch dragging until new data ends with endUpDate or
        // updateAllData.
        showTopValue = false;
        mYLimit = -1;
        mYAlignDatas.clear();
        // Scrolls back to the origin so new samples start at the left edge.
        if (getScrollX() > 0) {
            scrollBy(-getScrollX(), 0);
        }
        // Re-runs onMeasure, so scales derived from changed settings such as mPerX or mPerYSize
        // take effect.
        requestLayout();
        invalidate();
    }

    /**
     * 更新数据
     */
    public void update(FloatPointF point) {
        // A new sample hides the annotations again, because the top point is recomputed only by
        // endUpDate.
        showTopValue = false;
        FloatPointF p = new FloatPointF(point.x, point.y);
        // Values above the maximum keep their raw y and clamp only y1; negative values are zeroed
        // in both fields.
        if (p.y > mMaxY) {
            p.y1 = mMaxY;
        } else if (p.y < 0) {//处理负值，避免出现折线不连贯现象
            p.y1 = 0;
            p.y = 0;
        } else {
            p.y1 = point.y;
        }
        mYAlignDatas.add(p);
        // Once the span from the first sample exceeds the plot width, the view scrolls by the
        // newest sample's pixel advance; scrollBy redraws when the offset changes.
        if (((mYAlignDatas.get(mYAlignDatas.size() - 1).x - mYAlignDatas.get(0).x)
                * mXAxisPerMSWidth) > mWidth - mXAxisStart) {
            float scroll = (mYAlignDatas.get(mYAlignDatas.size() - 1).x -
                    mYAlignDatas.get(mYAlignDatas.size() - 2).x) * mXAxisPerMSWidth + ftScorll;
            // The fractional part carries into the next scroll: an advance of 99.5 px scrolls 99
            // and keeps 0.5, so the next 99.5 px becomes 100.
            int c = (int) scroll;
            ftScorll = scroll - c;
            scrollBy(c, 0);
        } else {
            invalidate();
        }
    }

    /**
     * Appends to the samples already held and then re-clamps all of them. The list must hold at
     * least one sample in total, since the last one is read directly.
     */
    public void updateAllData(List<FloatPointF> dataList) {

        int hh = mHeight - mYAxisPaddingTop;
        mYAlignDatas.addAll(dataList);
        for (FloatPointF p : mYAlignDatas) {
            if (p.y > mMaxY) {
                p.y1 = mMaxY;
            } else if (p.y < 0) {//处理负值，避免出现折线不连贯现象
                p.y1 = 0;
                p.y = 0;
            } else {
                p.y1 = p.y;
            }
        }
        int n = mYAlignDatas.size() - 1;
        float f = mYAlignDatas.get(n).y;
        // Scans from the newest sample backward with a strict comparison, so ties go to the
        // latest: values 3, 7, 7 pick index 2.
        for (int i = mYAlignDatas.size() - 1; i >= 0; i--) {
            if (f < mYAlignDatas.get(i).y) {
                f = mYAlignDatas.get(i).y;
                n = i;
            }
        }
        // Seconds from the first sample to the top point, split at the decimal point of the "0.00"
        // format: 12.5 becomes "12" and "50", shown as 12''50.
        float num = (float) (mYAlignDatas.get(n).x - mYAlignDatas.get(0).x) / 1000;
        DecimalFormat formart = new DecimalFormat("0.00");
        String[] values = formart.format(num).split("\\.");
        mMaxTime = values[0] + "''" + values[1];
        mMaxValue = formart.format(f);
        // The marker uses the clamped y1, so it stays inside the plot even when the raw maximum
        // exceeds mMaxY.
        mTopX = (int) (mXAxisStart + (mYAlignDatas.get(n).x - mYAlignDatas.get(0).x) * mXAxisPerMSWidth);
        mTopY = mYAxisBaseLine - ((int) (mYAlignDatas.get(n).y1 / (float) mMaxY * (hh)) + mLineOffset);
        //显示最值
        showTopValue = true;
        invalidate();
    }

    /**
     * 结束更新，计算并显示最值
     */
    public void endUpDate() {
        // Same top-point computation as updateAllData, over the samples already streamed in by
        // update, without adding any.
        int hh = mHeight - mYAxisPaddingTop;
        int n = mYAlignDatas.size() - 1;
        float f = mYAlignDatas.get(n).y;
        for (int i = mYAlignDatas.size() - 1; i >= 0; i--) {
            if (f < mYAlignDatas.get(i).y) {
                f = mYAlignDatas.get(i).y;
                n = i;
            }
        }
        float num = (float) (mYAlignDatas.get(n).x - mYAlignDatas.get(0).x) / 1000;
        DecimalFormat formart = new DecimalFormat("0.00");
        String[] values = formart.format(num).split("\\.");
        mMaxTime = values[0] + "''" + values[1];
        mMaxValue = formart.format(f);
        mTopX = (int) (mXAxisStart + (mYAlignDatas.get(n).x - mYAlignDatas.get(0).x) * mXAxisPerMSWidth);
        mTopY = mYAxisBaseLine - ((int) (mYAlignDatas.get(n).y1 / (float) mMaxY * (hh)) + mLineOffset);
        //显示最值
        showTopValue = true;
        invalidate();
    }

    /**
     * Only redraws and keeps the data; since resetView puts the limit back to -1, set it after any
     * setter that resets.
     */
    public void setYLimit(float limit) {
        this.mYLimit = limit;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false before a top point exists leaves touches to the parent; returning true
        // later keeps the rest of the gesture here.
        if (!showTopValue) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mXDown = event.getRawX();
                mLastMoveX = mXDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mCurrentMoveX = event.getRawX();
                // Dragging the finger left gives a positive delta and scrolls the content left,
                // revealing later samples.
                int c = (int) (mLastMoveX - mCurrentMoveX);

                // Keeps the scroll at or above 0: at scrollX 50 a delta of -80 would reach -30, so
                // the view scrolls by -50 to exactly 0 instead.
                if (getScrollX() + c > 0) {
                    scrollBy(c, 0);
                    //滑动使用scrollBy
                    mLastMoveX = mCurrentMoveX;
                } else if (getScrollX() > 0) {
                    scrollBy(-getScrollX(), 0);
                    mLastMoveX = mCurrentMoveX;
                }
                break;
            default:
                break;
        }
        return true;
    }

}
