/*
 * Plots up to four series of timestamped samples as polylines on a grid that scrolls horizontally.
 * update() converts each new LTPoint into pixel coordinates and extends one Path per series. Once
 * the samples span more than the plot width, update() scrolls by the newest sample's width instead
 * of invalidating. onMeasure derives the cell sizes and the pixels-per-millisecond scale.
 * resetView discards all samples and requests layout; setHeight, setMaxY and setMode all call it,
 * so changing any of them clears the plot. onDraw paints the grid, time labels and curves, then a
 * mask holding the Y labels that tracks scrollX and hides curves scrolled past the left edge.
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
import com.mirazo.android.widget.chart.FloatPoint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 折线图
 */
public class ChartGraphView extends View {
    private static final String TAG = "CurvesGraphView";


    /**
     * 颜色的定义
     */
    @interface Colors {
        /**
         * Fields of an annotation type are implicitly public static final, so these act as plain
         * constants; parserAttrs falls back to them when an attribute is absent.
         */
        int mBgLineColor = Color.parseColor("#DEDEDE");
        int mBgTextColor = Color.parseColor("#999999");
        int mLineColor = Color.parseColor("#8EC73D");
        int mCurvesDeepColor = Color.parseColor("#6E8EC73D");
        int mCurvesLightColor = Color.parseColor("#008EC73D");
        int mPointColor = Color.parseColor("#FFFFFF");
        int mPointCircleColor = Color.parseColor("#8EC73D");
    }

    /**
     * 绘制尺寸的定义
     */
    @interface Dimens {
        /**
         * All of these except mAspectRatio go through dp2px or sp2px in parserAttrs; onMeasure
         * multiplies the width by mAspectRatio directly.
         */
        float mYLineDistance = 17.5f;//距离左边的距离
        float mBgLineWidth = 0.5f;//图表内的线条宽度
        float mBgTextSize = 12f;//图表内的文字的字体大小
        float mAspectRatio = 0.56f;//图表高宽比
        float mLineWidth = 1.5f;//曲线的宽度
        float mPointRadius = 3f;//曲线点的半径
        float mPointCircleWidth = 1f;//曲线点外环的宽度
    }


    /**
     * 图表的模式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChartMode {
        int MODE_PREVIEW = 0;   //预览
        int MODE_TEST = 1;      //测试
    }

    /**
     * 图表的样式类型：最大值折线、差值折线、持续时间折线
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChartStyle {
        int STYLE_MAX = 0;//默认是最大值方式
        int STYLE_DIFF = 1;//差值形式
        int STYLE_DURATION = 2;//持续时间折线
    }

    /**
     * One colour per series; drawCurves indexes this array by path position, so it has to stay as
     * long as mPaths.
     */
    private static final int[] COLORS = {
            Color.parseColor("#7CB8F8"),
            Color.parseColor("#F5A623"),
            Color.parseColor("#4ACBAE"),
            Color.parseColor("#FF7775")
    };

    int lastX;
    private int mWidth, mHeight;
    private Paint mAxisLinePaint;
    private Paint mPointPaint;
    private Paint mPointTextPaint;
    private Paint mPointCirclePaint;
    private Paint mDiffRectPaint;
    private Paint mTrianglePaint;
    private Paint mLinePaint;
    private Paint mBgTextPaint;
    private Paint mYPaint;
    private int mBgTextColor;
    private int mBgYColor;
    private int mBgLineColor;
    private float mBgLineWidth, mBgTextSize;
    private int mLineColor;
    private int mPointColor;
    private float mLineWidth;
    private float mPointRadius;
    private int mPointCircleColor;
    private float mPointCircleWidth;


    public ChartGraphView(Context context) {
        this(context, null);
    }

    public ChartGraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parserAttrs(context, attrs);
        init();
    }

    /**
     * resetView's requestLayout runs onMeasure again, and onMeasure always assigns mHeight from
     * the measure spec.
     */
    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
        resetView();
    }

    public void setMaxY(int mMaxY) {
        this.mMaxY = mMaxY;
        // This keeps at least one value unit per grid row: a max of 3 makes three rows labelled 0
        // to 3. mPerYSize is only ever lowered here, never raised again.
        if (mMaxY < mPerYSize)
            mPerYSize = mMaxY;
        resetView();
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        this.mMode = mode;
        if (mode == ChartMode.MODE_PREVIEW) {
            // Pixels per millisecond are the cell width divided by the cell's span in ms; a 100px
            // cell at mPerX 5 gives 100 / 5000 = 0.02.
            mXAxisPerMSWidth = (float) mPerWidth / ((mPerX) * 1000);
        } else {
            mXAxisPerMSWidth = (float) mPerWidth / (mPerX * 1000);
        }
        resetView();
    }

    /**
     * 解析属性
     */
    private void parserAttrs(Context context, AttributeSet attrs) {

        mXAxisStart = getPaddingLeft() + DisplayUtil.dp2px(context, Dimens.mYLineDistance);
        mYAxisPaddingTop = getPaddingTop() + DisplayUtil.dp2px(context, 75f);//曲线图距离顶部的距离
        mYAxisPaddingBottom = DisplayUtil.dp2px(context, 22f);//y轴基线距离底部的距离

        int colorAttr = android.R.attr.colorBackground;
        TypedArray bg = context.getTheme().obtainStyledAttributes(new int[]{colorAttr});
        mBgYColor = bg.getColor(0, 0xf4f4f4);
        bg.recycle();

        // The numeric indexes are positions within the CurvesGraphView styleable array, so they
        // depend on the order of its attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CurvesGraphView);
        try {
            // This replaces the value set above only when the attribute is present; the fallback
            // uses the same formula.
            mXAxisStart = (int) a.getDimension(8, getPaddingLeft() + DisplayUtil.dp2px(context, Dimens.mYLineDistance));
            mBgLineColor = a.getColor(0, Colors.mBgLineColor);
            mBgLineWidth = a.getDimension(1, DisplayUtil.dp2px(context, Dimens.mBgLineWidth));

            mBgTextColor = a.getColor(2, Colors.mBgTextColor);
            mBgTextSize = a.getDimension(3, DisplayUtil.sp2px(context, Dimens.mBgTextSize));

            mLineColor = a.getColor(6, Colors.mLineColor);
            mLineWidth = a.getDimension(7, DisplayUtil.sp2px(context, Dimens.mLineWidth));

            mPointColor = a.getColor(11, Colors.mPointColor);
            mPointRadius = a.getDimension(12, DisplayUtil.dp2px(context, Dimens.mPointRadius));

            mPointCircleColor = a.getColor(9, Colors.mPointCircleColor);
            mPointCircleWidth = a.getDimension(10, DisplayUtil.dp2px(context, Dimens.mPointCircleWidth));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            a.recycle();
        }

    }

    /**
     * 初始化画笔
     */
    private void init() {
        //画笔y轴遮罩
        mYPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mYPaint.setColor(mBgYColor);
        mYPaint.setStyle(Paint.Style.FILL);


        //图表内坐标刻度线画笔
        mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLinePaint.setStrokeWidth(mBgLineWidth);
        mAxisLinePaint.setColor(mBgLineColor);
        mAxisLinePaint.setStyle(Paint.Style.FILL);
        //图表内坐标刻度值画笔
        mBgTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgTextPaint.setColor(mBgTextColor);
        mBgTextPaint.setTextSize(mBgTextSize);
        //图表内曲线画笔
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(mLineColor);
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setStyle(Paint.Style.STROKE);
        //图表内曲线中点画笔
        mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointPaint.setColor(mPointColor);
        mPointPaint.setStyle(Paint.Style.FILL);
        //图表内曲线中点外环画笔
        mPointCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointCirclePaint.setColor(mPointCircleColor);
        mPointCirclePaint.setStrokeWidth(mPointCircleWidth);
        mPointCirclePaint.setStyle(Paint.Style.STROKE);
        mPointCirclePaint.setTextSize(DisplayUtil.dp2px(getContext(), 12));
        //图表内曲线中点旁label画笔
        mPointTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointTextPaint.setColor(mPointCircleColor);
        mPointTextPaint.setStrokeWidth(mPointCircleWidth);
        mPointTextPaint.setStyle(Paint.Style.FILL);
        mPointTextPaint.setTextSize(DisplayUtil.dp2px(getContext(), 12));
        //图表内差值矩形画笔
        mDiffRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDiffRectPaint.setColor(Color.parseColor("#F5A623"));
        mDiffRectPaint.setStrokeWidth(mPointCircleWidth);
        mDiffRectPaint.setStyle(Paint.Style.STROKE);

        mTrianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrianglePaint.setColor(Color.parseColor("#F5A623"));
        mTrianglePaint.setStrokeWidth(mPointCircleWidth);
        mTrianglePaint.setStyle(Paint.Style.FILL);

        // init creates four paths and four visibility flags, matching the four COLORS. showLines
        // already exists here because field initializers run before the constructor body.
        mPaths = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            mPaths.add(new Path());
            showLines.add(true);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightVal = MeasureSpec.getSize(heightMeasureSpec);
        // Without an exact height, the height follows the width: 1000px wide gives 560px.
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightVal;
        } else {
            mHeight = (int) (mWidth * Dimens.mAspectRatio);
        }
        // 90px of the width is kept out of the grid. At 1000px wide, (1000 - 90) / 6 = 151px per
        // cell in integer math, which makes mXAxisPerMSWidth 151 / 5000 = 0.0302.
        mPerWidth = (mWidth - 90) / mPerXSize;//x轴各分格的距离
        mXAxisPerMSWidth = (float) (mPerWidth) / ((mPerX) * 1000);

        setMeasuredDimension(mWidth, mHeight);

        // mPerHeight spreads the space from mYAxisPaddingTop down to the bottom edge over
        // mPerYSize rows, using integer division.
        mYAxisBaseLine = mHeight - mYAxisPaddingBottom;//y轴基线
        mPerHeight = (mHeight - mYAxisPaddingTop) / mPerYSize;//y轴各分格的纵距

    }


    /**
     * 数据源
     */
    private List<LTPoint> mYAlignDatas = new ArrayList<>();
    private List<Boolean> showLines = new ArrayList<>();
    private int mPerXSize = 6;//基准的x轴宫格数  默认大图
    private int mPerYSize = 5;//基准的y轴宫格数  默认大图
    private float mXAxisPerMSWidth;//x轴每一毫秒的尺寸
    private int mYAxisBaseLine;//y轴的坐标基线
    private int mPerHeight;//y轴各分格的纵距
    private int mDataSentTime = DEFAULT_DATA_SENT_TIME;//每条数据的时间间隔

    /**
     * 绘图相关属性
     */
    private int mPerX = DEFAULT_PER_X;//横向标识的分格
    private int mMaxY = DEFAULT_MAX_Y;//y轴的最大值
    private int mPerWidth;//x轴各分格的横距
    private int mMode = ChartMode.MODE_PREVIEW;//默认是预览模式
    private List<Path> mPaths;
    /**
     * Field initializers run before the constructor body, so parserAttrs overwrites this 75 and
     * the padding values declared further down.
     */
    private int mXAxisStart = 75;
    private static final int DEFAULT_PER_X = 5;
    private static final int DEFAULT_MAX_Y = 60;
    private static final int DEFAULT_DATA_SENT_TIME = 13;
    /**
     * Curves and grid lines are both lifted by this offset, so a value of 0 sits 10px above
     * mYAxisBaseLine.
     */
    private int mLineOffset = 10;


    
    /**
     * 更新数据
     *
     * @param point 点坐标
     */
    public void update(LTPoint point) {
        mYAlignDatas.add(point);
        // The first sample is only stored. Paths begin at the second sample, and every x is
        // measured from the first sample's time.
        if (mYAlignDatas.size() < 2)
            return;
        long minX = mYAlignDatas.get(0).x;
        // At 0.0302 px/ms, a sample 1000ms after the first lands about 30px right of mXAxisStart.
        int newX = (int) (mXAxisStart + ((point.x - minX) * mXAxisPerMSWidth));
        for (int i = 0; i < mPaths.size(); i++) {
            Path path = mPaths.get(i);
            // Negative readings are clamped to 0. point.datas needs at least one entry per path.
            double value = point.datas[i] < 0 ? 0 : point.datas[i];//y轴的数据
            // With mHeight 560, mYAxisPaddingTop 200 and mPerYSize 5, a value of 30 against mMaxY
            // 60 gives 180 + 10 = 190px above the baseline. Value 60 reaches 370, which is exactly
            // the top grid line.
            int maxY = (int) (value / mMaxY * (mHeight - mYAxisPaddingTop)) + mLineOffset;
            int newY = mYAxisBaseLine - maxY;
            if (path.isEmpty()) {
                path.moveTo(newX, newY);
            } else {
                path.lineTo(newX, newY);
            }
        }
        long maxWidth = mYAlignDatas.get(mYAlignDatas.size() - 1).x - mYAlignDatas.get(0).x;
        // Scrolling starts once the time span, converted to pixels, exceeds the same width minus
        // 90px that onMeasure split into cells.
        boolean scrollEndX = maxWidth * mXAxisPerMSWidth > (mWidth - 90);
        if (scrollEndX) {
            long endX = mYAlignDatas.get(mYAlignDatas.size() - 1).x - mYAlignDatas.get(mYAlignDatas.size() - 2).x;
            // Fractional pixels are carried in ftScorll, so small steps add up. At 13ms × 0.0302 ≈
            // 0.39px, the carry reaches 1.18 on the third sample; that scrolls 1px and keeps 0.18.
            float fScrollWidth = endX * mXAxisPerMSWidth + ftScorll;
            int iScrollWidth = (int) fScrollWidth;
            ftScorll = fScrollWidth - iScrollWidth;
            scrollBy(iScrollWidth, 0);
        } else {
            // On the other branch, scrolling the view causes the redraw.
            invalidate();
        }
    }

    public void updateAllData(List<FloatPoint> list) {
        for (FloatPoint floatPoint : list) {
            new FloatPoint(floatPoint.x, floatPoint.y);
        }
        invalidate();
    }

    private float ftScorll = 0;

    //绘制Y轴轴线
    private void drawYAxis(Canvas canvas) {
        for (int i = 0; i <= mPerYSize; i++) {
            // Lines are shifted by scrollX so the grid stays still on screen while the curves
            // move. The same mLineOffset as the curves keeps them aligned.
            int newY = mYAxisBaseLine - mPerHeight * i;
            //绘制图表内横向刻度线
            canvas.drawLine(mXAxisStart + getScrollX(), newY - mLineOffset, mWidth + getScrollX() - getPaddingRight(), newY - mLineOffset, mAxisLinePaint);
        }
    }

    //x轴时间刻度绘制
    private void drawXAxisLegend(Canvas canvas) {
        //绘制x轴时间刻度值
        int stepX = (int) (mYAlignDatas.size() * (mDataSentTime / (mPerX * 1000f)));
        stepX = stepX < mPerXSize ? mPerXSize : stepX;
        int yTest = mHeight - mLineOffset;
        for (int i = 0; i < stepX; i++) {
            // Labels are placed in content coordinates, so they scroll with the curves; the 17px
            // shift moves each label left of its cell boundary.
            int xTest = mXAxisStart + mPerWidth * (i + 1) - 17;
            // Label i shows (i + 1) × mPerX seconds; at i = 12 that is 65, drawn as 1'5''.
            int xOffset = mPerX + i * mPerX;
            int second = xOffset % 60;
            int minute = xOffset / 60;
            if (minute > 0) {
                canvas.drawText(String.format(Locale.getDefault(), "%d'%d''", minute, second), xTest, yTest, mBgTextPaint);
            } else {
                canvas.drawText(String.format(Locale.getDefault(), "%d''", second), xTest, yTest, mBgTextPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grid goes first so the curves are painted over it.
        drawYAxis(canvas);
        drawXAxisLegend(canvas);
        drawCurves(canvas);
        drawYAxisLegend(canvas);//最后绘制，遮挡滚动到左侧的曲线
    }


    //绘制折线
    private void drawCurves(Canvas canvas) {

        for (int i = 0; i < mPaths.size(); i++) {
            Path path = mPaths.get(i);
            mLinePaint.setColor(COLORS[i]);

            // A hidden series still gains points in update(); only its drawing is skipped.
            if (showLines.get(i))
                canvas.drawPath(path, mLinePaint);
        }
    }

    private Rect mYRectMask;
    private int mYAxisPaddingTop = 10;
    private int mYAxisPaddingBottom = 50;
    /**
     * -1 marks a background colour not yet found. An opaque white background also reads as -1, so
     * the lookup then runs again on every draw.
     */
    private int mYAxisLegendMaskColor = -1;

    private void drawYAxisLegend(Canvas canvas) {

        if (mYAxisLegendMaskColor == -1) {//第一次执行，获取bg颜色
            getBgColor(this);
        }
        //绘制y轴图表label
        if (mYRectMask == null) {
            mYRectMask = new Rect();
        }
        // The mask covers the strip from scrollX to scrollX + mXAxisStart, the area the curves
        // scroll under.
        mYRectMask.set(getScrollX(), getPaddingTop(), mXAxisStart + getScrollX(), mHeight);
        canvas.drawRect(mYRectMask, mYPaint);
        int xTest = getPaddingLeft();

        for (int i = 0; i <= mPerYSize; i++) {
            int yTest = mYAxisBaseLine - mPerHeight * i;

            // Label values use integer division: a max of 60 over 5 rows gives 0, 12, 24, 36, 48,
            // 60.
            canvas.drawText("" + mMaxY / mPerYSize * i, xTest + getScrollX(), yTest, mBgTextPaint);
        }

    }

    /**
     * Walks up the parent chain to the first ColorDrawable background. If none is found, mYPaint
     * keeps the theme colour read in parserAttrs.
     */
    private void getBgColor(View view) {
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {//这是颜色，不是图片
            mYAxisLegendMaskColor = ((ColorDrawable) background).getColor();
            mYPaint.setColor(mYAxisLegendMaskColor);
        } else {
            ViewParent parent = view.getParent();
            if (parent != null && parent instanceof View) {
                getBgColor((View) parent);
            }
        }
    }

    /**
     * 清除数据，滚动回起点，重新布局
     */
    public void resetView() {
        // Clears the samples, paths and scroll, then re-measures so sizes and per-ms scale are
        // recomputed.
        mYAlignDatas.clear();
        for (Path path : mPaths) {
            path.reset();
        }
        // Returning scrollX to 0 makes new data start at the axis again.
        if (getScrollX() > 0)
            scrollBy(-getScrollX(), 0);
        requestLayout();
    }


    public void setShowLines(int index, boolean isShow) {
        showLines.set(index, isShow);
        invalidate();
    }

    /**
     * 定位点
     */
    public static class LTPoint {
        /**
         * x is a time in milliseconds, matching the per-ms scale; datas holds one reading per
         * series, in path order.
         */
        public long x;
        public double[] datas;

        public LTPoint() {
        }

        public LTPoint(long x, double[] datas) {
            this.x = x;
            this.datas = datas;
        }

        public LTPoint(double[] datas) {
            this.datas = datas;
        }
    }

    private boolean isCanScorll = false;
    private float mCurrentMoveX;
    private float mLastMoveX;
    private float mXDown;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCanScorll) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used so the reference point does not shift as the
                    // view itself scrolls.
                    mLastMoveX = mXDown = event.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mCurrentMoveX = event.getRawX();
                    int offsetX = (int) (mLastMoveX - mCurrentMoveX);
                    // Dragging left gives a positive offset and moves toward later data. A drag
                    // that would take scrollX below 0 stops it at exactly 0: scrollX 30 with
                    // offset -50 scrolls back by 30.
                    if (getScrollX() + offsetX > 0) {
                        scrollBy(offsetX, 0);
                        mLastMoveX = mCurrentMoveX;
                    } else if (getScrollX() > 0) {
                        scrollBy(-getScrollX(), 0);
                        mLastMoveX = mCurrentMoveX;
                    }
                    break;
            }
        }
        // Touch events are consumed even when scrolling is turned off.
        return true;
    }
    public void setCanScorll(boolean canScorll) {
        isCanScorll = canScorll;
    }

}
