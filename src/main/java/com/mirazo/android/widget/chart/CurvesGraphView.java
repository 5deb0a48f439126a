/*
 * Draws a time-series chart: samples of a millisecond time and a value arrive one at a time
 * through update or in a batch through updateAllData. Each is clamped to 0..mMaxY and turned into
 * a pixel point, and onDraw joins the points into a smoothed curve with a gradient fill beneath.
 * onMeasure sets the size and the pixels per millisecond, and onDraw recomputes the baseline and
 * row height on every frame. The grid and second labels scroll with the content, while the left
 * Y-label strip is drawn at the scroll offset so it stays in place. After updateAllData or
 * endUpDate, test mode also marks the highest raw sample with a point and an inflated label. Every
 * setter clears all data through resetView.
 */
package com.mirazo.android.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirazo.android.widget.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CurvesGraphView extends View {

    private static final String TAG = CurvesGraphView.class.getSimpleName();

    private static final int DEFAULT_MAX_Y = 10;
    /**
     * Seconds covered by one X grid column; at 2 the column labels read 2'', 4'', 6'' and so on.
     */
    private static final int DEFAULT_PER_X = 2;
    /**
     * Milliseconds between samples, used only by drawCurves to count how many columns of labels
     * the data needs.
     */
    private static final int DEFAULT_DATA_SENT_TIME = 1000;


    /**
     * Only ints are checked here, because the retention is SOURCE; test mode enables the peak
     * label, and preview mode enables auto-scroll in update.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChartMode {
        int MODE_PREVIEW = 0;

        int MODE_TEST = 1;
    }

    /**
     * Sizes in dp, with text in sp, that initAttrs converts to pixels; mAspectRatio sets the
     * height in onMeasure when the height spec is not exact.
     */
    @interface Dimens {
        float mAspectRatio = 0.56f;

        float mBgLineWidth = 0.5f;
        float mBgTextSize = 12f;

        float mLineWidth = 1.5f;

        float mPointRadius = 3f;
        float mPointCircleWidth = 1f;

        float mYLineDistance = 17.5f;
    }

    /**
     * Default colors, used when there are no XML attributes or an attribute is missing; the two
     * curve colors are the ends of the fill gradient.
     */
    @interface Colors {
        int mBgLineColor = Color.parseColor("#DEDEDE");
        int mBgTextColor = Color.parseColor("#999999");

        int mLineColor = Color.parseColor("#8EC73D");
        int mCurvesDeepColor = Color.parseColor("#6E8EC73D");
        int mCurvesLightColor = Color.parseColor("#008EC73D");

        int mPointColor = Color.parseColor("#FFFFFF");
        int mPointCircleColor = Color.parseColor("#8EC73D");
    }

    private
    @ChartMode
    int mMode = ChartMode.MODE_PREVIEW;

    // 设置Y轴最大数值
    private int mMaxY = DEFAULT_MAX_Y;

    // 横向每X秒的的数据量
    private int mPerX = DEFAULT_PER_X;

    //发送数据的时间单位是毫秒
    private int mDataSentTime = DEFAULT_DATA_SENT_TIME;

    // x轴刻度的数量
    private int mPerXSize = 5;

    // Y轴刻度的数量
    private int mPerYSize = 5;

    // Y轴离左边的距离
    private int mStartX = 75;

    // 是否显示顶部数值
    private boolean showTopValue = false;

    // 顶部空白区域高度，用于绘制文本内容
    private int mTopBlankDistance = 200;

    /**
     * Pixels below the baseline kept for the X labels; initAttrs replaces this with 22dp.
     */
    private int mBottomBlankDistance = 50;

    /**
     * Grid lines and points sit this many pixels above mBaseLine, so a value of 0 lands exactly on
     * the bottom grid line.
     */
    private int mLineOffset = 10;

    // 背景Y轴颜色
    private int mBgYColor;
    /**
     * Fills the Y-label strip; it starts with the theme background color, and drawYBg replaces
     * that with the nearest solid ancestor background on each draw.
     */
    private Paint mYPaint;

    //背景横线颜色
    private int mBgLineColor;
    private float mBgLineWidth;
    private Paint mBgLinePaint;

    // 文本颜色
    private int mBgTextColor;
    private float mBgTextSize;
    private Paint mBgTextPaint;

    //数据线颜色
    private int mLineColor;
    private float mLineWidth;
    private Paint mLinePaint;

    //点位颜色
    private int mPointColor;
    private float mPointRadius;
    private Paint mPointPaint;

    //点位圆圈颜色
    private int mPointCircleColor;
    private float mPointCircleWidth;
    private Paint mPointCirclePaint;

    //数据浅色
    private int mCurvesLightColor;
    //数据深色
    private int mCurvesDeepColor;
    private Paint mCurvesBgPaint;

    // 重新绘制边框时需要计算时
    private int mHeight;
    private int mWidth;

    // x轴每单位像素量
    private float mPerDataWidth;
    // x轴每单位大小的宽度
    private int mPerWidth;
    // y轴每单位大小的高度
    private int mPerHeight;

    // 基准线
    private int mBaseLine;

    //数据集合，用以计算当前图表的数据量
    private List<FloatPoint> mDatas = new ArrayList<>();
    /**
     * Unclamped copies of every sample. update and updateAllData append to this list and to mDatas
     * together, so an index found here also points at the same sample in mDatas.
     */
    private List<FloatPoint> mOriginalData = new ArrayList<>();
    /**
     * Pixel positions rebuilt from mDatas on each update; drawCurves reads only these.
     */
    private List<Point> mPoints = new ArrayList<>();

    /**
     * Text for the peak label, set by updateAllData and endUpDate.
     */
    private String mMaxTime;
    private String mMaxValue;
    /**
     * Pixel position of the peak; mTopY is also the upper end of the fill gradient.
     */
    private int mTopX;
    private int mTopY;

    /**
     * Reused for both the curve stroke and the closed fill shape, and reset before each.
     */
    private Path mPath;

    public void setHeight(int height) {
        // onMeasure assigns mHeight on every pass, and resetView requests one, so this value holds
        // only until the next measure.
        this.mHeight = height;
        resetView();
    }

    /*
     设置曲线最大值
     */
    public void setMaxY(int maxY) {
        // Y labels step by the integer quotient mMaxY / mPerYSize, so 10 with 5 rows reads 0, 2,
        // 4, 6, 8, 10.
        this.mMaxY = maxY;
        resetView();
    }

    /*
     Y轴刻度数
     */
    public void setPerYSize(int mPerYSize) {
        // This also divides the plot height into the row height in onDraw.
        this.mPerYSize = mPerYSize;
        resetView();
    }

    public void setPerX(int x) {
        // mPerDataWidth is not recomputed here; the layout that resetView requests recomputes it
        // in onMeasure.
        this.mPerX = x;
        resetView();
    }

    public void setDataSentTime(int sentTime) {
        this.mDataSentTime = sentTime;
        resetView();
    }

    public void setMode(@ChartMode int mode) {
        this.mMode = mode;
        if (mode == ChartMode.MODE_TEST) {
            // Pixels per millisecond: a 198-pixel column spanning 2 seconds gives 198 / 2000 =
            // 0.099.
            mPerDataWidth = (float) mPerWidth / (mPerX * 1000);
        } else {
            mPerDataWidth = (float) mPerWidth / (mPerX * 1000);
        }
        resetView();
    }

    public
    @ChartMode
    int getMode() {
        return mMode;
    }

    public CurvesGraphView(Context context) {
        this(context, null);
    }

    public CurvesGraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurvesGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // initAttrs must run first, because init builds the paints from the colors and widths it
        // sets.
        initAttrs(context, attrs);

        init();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // The width of the left label strip, from the padding plus 17.5dp; an XML attribute can
        // replace it below.
        mStartX = getPaddingLeft() + DisplayUtil.dp2px(context, Dimens.mYLineDistance);
        // Plot height is mHeight minus this, which leaves room above the curve for the peak label.
        mTopBlankDistance = getPaddingTop() + DisplayUtil.dp2px(context, 75);
        mBottomBlankDistance = DisplayUtil.dp2px(context, 22);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.colorBackground,
        });
        // The hard-coded color is the fallback when the theme has no colorBackground.
        mBgYColor = typedArray.getColor(0, 0xff00ff);
        typedArray.recycle();

        // attrs is null when the view is built from code through the one-argument constructor.
        if (attrs == null) {
            mBgLineColor = Colors.mBgLineColor;
            mBgLineWidth = DisplayUtil.dp2px(context, Dimens.mBgLineWidth);

            mBgTextColor = Colors.mBgTextColor;
            mBgTextSize = DisplayUtil.sp2px(context, Dimens.mBgTextSize);

            mLineColor = Colors.mLineColor;
            mLineWidth = DisplayUtil.dp2px(context, Dimens.mLineWidth);

            mCurvesDeepColor = Colors.mCurvesDeepColor;
            mCurvesLightColor = Colors.mCurvesLightColor;

            mPointColor = Colors.mPointColor;
            mPointRadius = DisplayUtil.dp2px(context, Dimens.mPointRadius);

            mPointCircleColor = Colors.mPointCircleColor;
            mPointCircleWidth = DisplayUtil.dp2px(context, Dimens.mPointCircleWidth);
        } else {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CurvesGraphView);
            if (ta != null) {
                mStartX = (int) ta.getDimension(R.styleable.CurvesGraphView_distance_y_line, getPaddingLeft() + DisplayUtil.dp2px(context, 17.5f));

                mBgLineColor = ta.getColor(R.styleable.CurvesGraphView_bg_line_color, Colors.mBgLineColor);
                mBgLineWidth = ta.getDimension(R.styleable.CurvesGraphView_bg_line_width, DisplayUtil.dp2px(context, Dimens.mBgLineWidth));

                mBgTextColor = ta.getColor(R.styleable.CurvesGraphView_bg_text_color, Colors.mBgTextColor);
                mBgTextSize = ta.getDimension(R.styleable.CurvesGraphView_bg_text_size, DisplayUtil.sp2px(context, Dimens.mBgTextSize));

                mLineColor = ta.getColor(R.styleable.CurvesGraphView_data_line_color, Colors.mLineColor);
                mLineWidth = ta.getDimension(R.styleable.CurvesGraphView_data_line_width, DisplayUtil.sp2px(context, Dimens.mLineWidth));

                mCurvesDeepColor = ta.getColor(R.styleable.CurvesGraphView_data_bg_deep_color, Colors.mCurvesDeepColor);
                mCurvesLightColor = ta.getColor(R.styleable.CurvesGraphView_data_bg_light_color, Colors.mCurvesLightColor);

                mPointColor = ta.getColor(R.styleable.CurvesGraphView_point_color, Colors.mPointColor);
                mPointRadius = ta.getDimension(R.styleable.CurvesGraphView_point_radius, DisplayUtil.dp2px(context, Dimens.mPointRadius));

                mPointCircleColor = ta.getColor(R.styleable.CurvesGraphView_point_circle_color, Colors.mPointCircleColor);
                mPointCircleWidth = ta.getDimension(R.styleable.CurvesGraphView_point_circle_width, DisplayUtil.dp2px(context, Dimens.mPointCircleWidth));

                ta.recycle();
            }
        }
    }

    // 初始化画笔
    private void init() {
        mYPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mYPaint.setColor(mBgYColor);
        mYPaint.setStyle(Paint.Style.FILL);

        mBgLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgLinePaint.setStrokeWidth(mBgLineWidth);
        mBgLinePaint.setColor(mBgLineColor);
        mBgLinePaint.setStyle(Paint.Style.FILL);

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

        // No color is set, because drawCurves gives this paint a new gradient shader on each draw.
        mCurvesBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPointCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPointCirclePaint.setColor(mPointCircleColor);
        mPointCirclePaint.setStrokeWidth(mPointCircleWidth);
        mPointCirclePaint.setStyle(Paint.Style.STROKE);

        mPath = new Path();
    }


    /**
     * 绘制宽高的实现，需要自定义测量
     *
     * @param widthMeasureSpec  传入的测量宽度
     * @param heightMeasureSpec 传入的测量高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Width is always the spec size, whatever the width mode.
        mWidth = widthSize;

        // 获得控件Heigth方向属性
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            // EXACTLY模式，使用指定的高度
            mHeight = heightSize;
        } else {
            // 在不确定的情况下，设置高度根据AspectRatio比例确定
            mHeight = (int) (widthSize * Dimens.mAspectRatio);
        }

        // Plot width minus a fixed 90 pixels, split into columns: a width of 1080 gives (1080 -
        // 90) / 5 = 198 pixels per column.
        mPerWidth = (mWidth - 90) / mPerXSize;
        if (mMode == ChartMode.MODE_TEST) {
            mPerDataWidth = (float) mPerWidth / (mPerX * 1000);
        } else {
            mPerDataWidth = (float) mPerWidth / (mPerX * 1000);
        }

        // This replaces the size that super.onMeasure set.
        setMeasuredDimension(widthSize, mHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Data drawn at once before the first layout is laid out again at the measured size.
        mBaseLine = mHeight - mBottomBlankDistance;
        // showTopValue is true only after a call that already read stored samples. An empty list
        // adds nothing, so the call rebuilds all points and the peak from stored data at the new
        // size.
        if (showTopValue) {
            updateAllData(new ArrayList<>());
        }
    }

    /**
     * 真正绘制内容的实现
     *
     * @param canvas 传入的画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // These are recomputed on every draw because mHeight can change with each measure.
        // update() reads mBaseLine, so it is 0 until the first layout.
        mBaseLine = mHeight - mBottomBlankDistance;
        // Row height: a height of 600 with 200 blank above gives (600 - 200) / 5 = 80 pixels per
        // row.
        mPerHeight = (mHeight - mTopBlankDistance) / mPerYSize;
        // The Y strip is drawn after the curve so that it covers any part of the curve scrolled
        // left past mStartX.
        drawBg(canvas);
        drawCurves(canvas);
        drawYBg(canvas);
        // showTopValue is set only by updateAllData and endUpDate.
        if (showTopValue && mMode == ChartMode.MODE_TEST) {
            drawPopWindow(canvas);
        }
    }


    /**
     * 绘制所有直线
     */
    private void drawBg(Canvas canvas) {
        // 绘制背景横线
        for (int i = 0; i <= mPerYSize; i++) {
            // Rows are counted upward from the baseline, with i = 0 as the bottom line.
            int y = mBaseLine - mPerHeight * i;
            // Both ends are shifted by the scroll offset, so the lines always span the visible
            // area.
            canvas.drawLine(mStartX + getScrollX(),
                    y - mLineOffset,
                    mWidth + getScrollX() - getPaddingRight(),
                    y - mLineOffset,
                    mBgLinePaint);
        }
    }

    /*
     绘制曲线
     */
    private void drawCurves(Canvas canvas) {

        // Columns the data spans: 30 samples 1000 ms apart, with 2 seconds per column, gives 30 *
        // 0.5 = 15 columns, so 15 labels instead of the default 5.
        float perDataRange = (float) mDatas.size() * (mDataSentTime / (mPerX * 1000f));
        int xFlag = perDataRange > mPerXSize ? (int) ((float) (mDatas.size() * mDataSentTime) / (mPerX * 1000)) : mPerXSize;

        for (int i = 0; i < xFlag; i++) {
            // Each label sits near the right edge of column i, and it is not shifted by scroll, so
            // it moves with the curve.
            int x = mStartX + mPerWidth * (i + 1) - 17;
            int y = mHeight - mLineOffset;
            // Labels stop at 60 seconds; with mPerX = 2 the last one drawn is at i = 29.
            if (mPerX * i + mPerX <= 60) {
                canvas.drawText(mPerX * i + mPerX + "''", x, y, mBgTextPaint);
            }
        }

        mPath.reset();
        // With fewer than two points only the labels are drawn.
        if (mPoints.size() < 2) return;
        for (int i = 0; i < mPoints.size(); i++) {
            if (i == 0) {
                mPath.moveTo(mPoints.get(i).x, mPoints.get(i).y);
            } else {
                // Both control points sit at the horizontal midpoint, the first at the previous y
                // and the second at the current y. From (100,300) to (200,200) the controls are
                // (150,300) and (150,200), which gives an S-shaped step that is flat at each
                // sample.
                mPath.cubicTo(mPoints.get(i - 1).x + (mPoints.get(i).x - mPoints.get(i - 1).x) / 2,
                        mPoints.get(i - 1).y,
                        mPoints.get(i - 1).x + (mPoints.get(i).x - mPoints.get(i - 1).x) / 2,
                        mPoints.get(i).y,
                        mPoints.get(i).x,
                        mPoints.get(i).y);
            }
        }
        canvas.drawPath(mPath, mLinePaint);

        // The same curve is rebuilt, then closed down to the bottom grid line, back to mStartX and
        // up to the first point; the first point's x is mStartX, so that closing edge is vertical.
        mPath.reset();
        for (int i = 0; i < mPoints.size(); i++) {
            if (i == 0) {
                mPath.moveTo(mPoints.get(i).x, mPoints.get(i).y);
            } else {
                mPath.cubicTo(mPoints.get(i - 1).x + (mPoints.get(i).x - mPoints.get(i - 1).x) / 2,
                        mPoints.get(i - 1).y,
                        mPoints.get(i - 1).x + (mPoints.get(i).x - mPoints.get(i - 1).x) / 2,
                        mPoints.get(i).y,
                        mPoints.get(i).x,
                        mPoints.get(i).y);
            }
        }
        mPath.lineTo(mPoints.get(mPoints.size() - 1).x, mBaseLine - mLineOffset);
        mPath.lineTo(mStartX, mBaseLine - mLineOffset);
        mPath.lineTo(mPoints.get(0).x, mPoints.get(0).y);

        // The gradient runs from the light color at the bottom line to the deep color at mTopY.
        // mTopY changes only when a peak is computed, so while update streams data it keeps its
        // last value, 0 at first.
        LinearGradient gradient = new LinearGradient(mStartX, mBaseLine - mLineOffset, mStartX, mTopY, mCurvesLightColor, mCurvesDeepColor, Shader.TileMode.CLAMP);
        mCurvesBgPaint.setShader(gradient);
        canvas.drawPath(mPath, mCurvesBgPaint);

    }

    private void drawYBg(Canvas canvas) {
        // This walks the ancestors on every draw, so a background change is picked up on the next
        // draw.
        getBgColor(this);
        // The strip starts at the current scroll offset, so it stays at the left edge of the view
        // as the content scrolls.
        Rect r = new Rect(getScrollX(),
                (getPaddingTop()),
                mStartX + getScrollX(),
                mHeight);

        canvas.drawRect(r, mYPaint);

        // 绘制Y轴刻度
        for (int i = 0; i <= mPerYSize; i++) {
            int x = getPaddingLeft();
            int y = mBaseLine - mPerHeight * i;
            canvas.drawText((mMaxY / mPerYSize * i) + "", x + getScrollX(), y, mBgTextPaint);
        }
    }

    // 向上查找第一个纯色背景，作为Y轴区域的颜色
    private void getBgColor(View bgView) {
        // The search stops at the first ColorDrawable, or when a parent is not a View; if no
        // ColorDrawable is found, the paint keeps its previous color.
        Drawable bg = bgView.getBackground();
        if (bg instanceof ColorDrawable) {
            int bgColor = ((ColorDrawable) bg).getColor();
            mYPaint.setColor(bgColor);
        } else {
            ViewParent parent = bgView.getParent();
            if (parent != null && parent instanceof View) {
                getBgColor((View) parent);
            }
        }
    }


    private void drawPopWindow(Canvas canvas) {
        // A filled point, then an outlined ring of the same radius drawn over it, both offset by
        // half a radius from the peak.
        canvas.drawCircle(mTopX - mPointRadius / 2, mTopY + mPointRadius / 2, mPointRadius, mPointPaint);
        canvas.drawCircle(mTopX - mPointRadius / 2, mTopY + mPointRadius / 2, mPointRadius, mPointCirclePaint);

        // The label view is inflated and measured again on every draw.
        LinearLayout linearLayout = new LinearLayout(getContext());

        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_curves, null);
        ((TextView) view.findViewById(R.id.tv_value)).setText("最高：" + mMaxTime + " | " + mMaxValue + "kg");
        linearLayout.addView(view);

        // The raw sizes carry no MeasureSpec mode bits, so they act as UNSPECIFIED specs and the
        // label measures to its content.
        linearLayout.measure(canvas.getWidth(), canvas.getHeight());
        linearLayout.layout(0, 0, 0, 0);

        // The label is centered on the peak, then kept between mStartX and mWidth. With the peak
        // at 100, a label 200 wide and mStartX 50, tx is 0 and becomes 50.
        float tx = mTopX - (linearLayout.getMeasuredWidth() / 2);
        if (tx < mStartX) {
            tx = mStartX;
        } else if (tx + linearLayout.getMeasuredWidth() > mWidth) {
            tx = mWidth - linearLayout.getMeasuredWidth();
        }

        // The translation is left in place; this is the last draw in onDraw, so nothing else is
        // affected by it.
        canvas.translate(tx, mTopY - linearLayout.getMeasuredHeight() - 10);
        linearLayout.draw(canvas);
    }

    private void drawRect(Canvas canvas, Paint mPaint, float density, float left, float top, float width, float height) {
        mPaint.setColor(Color.parseColor("#E2E2E2"));
        mPaint.setStyle(Paint.Style.FILL); //充满
        mPaint.setMaskFilter(new BlurMaskFilter(0.032f * density, BlurMaskFilter.Blur.OUTER));
        canvas.drawRoundRect(left, top, left + width, top + height, 0.006666667f * density, 0.006666667f * density, mPaint);
        mPaint.setMaskFilter(null);
        mPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(left, top, left + width, top + height, 0.006666667f * density, 0.006666667f * density, mPaint);
    }

    /*
     重绘
     */
    public void resetView() {
        showTopValue = false;
        mDatas.clear();
        mOriginalData.clear();
        mPoints.clear();
        // Scrolling back to 0 matters because points are rebuilt from mStartX. The requested
        // layout recomputes mPerWidth and mPerDataWidth in onMeasure.
        if (getScrollX() > 0)
            scrollBy(-getScrollX(), 0);
        requestLayout(); // 重新绘制
    }

    /**
     * 更新差值曲线,传入的X轴数据单位为毫秒
     */

    public void update(FloatPoint point) {
        // These are copies, so the caller's point is never changed, and the clamped copy stays
        // separate from the raw one.
        FloatPoint floatPoint = new FloatPoint(point.x, point.y);
        FloatPoint originFloatPoint = new FloatPoint(point.x, point.y);

        mOriginalData.add(originFloatPoint);
        // 将数值限制在0到mMaxY之间
        if (floatPoint.y > mMaxY) {
            floatPoint.y = mMaxY;
        } else {
            if (floatPoint.y < 0) {
                floatPoint.y = 0;
            }
        }
        // Clamped copy: with mMaxY 10, a y of 12.5 is stored as 10 and a y of -1 as 0.
        this.mDatas.add(floatPoint);
        // Every point is rebuilt from mDatas on each sample, so each call does work in proportion
        // to the data stored.
        mPoints.clear();

        int curveHeight = mHeight - mTopBlankDistance;
        for (int i = 0; i < mDatas.size(); i++) {
            Point p = new Point();

            // Value to pixels: y 5 of mMaxY 10 with curveHeight 400 gives 200, so p.y = mBaseLine
            // - 210 once mLineOffset is added.
            int height = (int) (mDatas.get(i).y / mMaxY * curveHeight);
            int y = mLineOffset + height;

            if (mMode == ChartMode.MODE_PREVIEW) {
                // x is measured from the first sample: a sample 4000 ms later at 0.099 px/ms lands
                // at mStartX + 396.
                p.x = (int) (mStartX + (mDatas.get(i).x - mDatas.get(0).x) * mPerDataWidth);
            } else {
                p.x = (int) (mStartX + (mDatas.get(i).x - mDatas.get(0).x) * mPerDataWidth);
            }
            p.y = mBaseLine - y;
            mPoints.add(p);
        }

        if (mMode == ChartMode.MODE_PREVIEW) {
            // Preview auto-scroll: once the span passes the plot width, the view scrolls by the
            // pixel gap between the last two samples. A positive span needs at least two samples,
            // so index size - 2 exists.
            if ((mDatas.get(mDatas.size() - 1).x - mDatas.get(0).x) * mPerDataWidth > (mWidth - 90)) {
                int scrollX = mDatas.get(mDatas.size() - 1).x;
                int offsetX = (int) ((scrollX - mDatas.get(mDatas.size() - 2).x) * mPerDataWidth);
                scrollBy(offsetX, 0);
            }
        }

        // The peak label stays hidden while data streams in, until endUpDate.
        showTopValue = false;

        //刷新视图
        invalidate();
    }


    /**
     * 更新差值曲线,一次性画出所有数据，数据画完之后会显示最高值的详情
     *
     * @param newPoints 新的数据
     */
    public void updateAllData(List<FloatPoint> newPoints) {
        // Unlike update, this stores the caller's own objects in mDatas and clamps them in place,
        // so the caller's list sees the clamped values; only mOriginalData gets copies.
        List<FloatPoint> allPoints = new ArrayList<>();
        for (FloatPoint item : newPoints) {
            FloatPoint item1 = new FloatPoint(item.x, item.y);
            mOriginalData.add(item1);
        }
        allPoints.addAll(newPoints);
        for (FloatPoint item : allPoints) {
            if (item.y > mMaxY) {
                item.y = mMaxY;
            } else {
                if (item.y < 0) {
                    item.y = 0;
                }
            }
        }
        mDatas.addAll(allPoints);
        mPoints.clear();
        int curveHeight = mHeight - mTopBlankDistance;
        // The search runs from the end and replaces the peak only on a strictly larger value, so a
        // tie keeps the later sample: for 3, 7, 7 pos is 2.
        int pos = mOriginalData.size() - 1;
        float maxValue = mOriginalData.get(pos).y;
        for (int i = mOriginalData.size() - 1; i >= 0; i--) {
            if (maxValue < mOriginalData.get(i).y) {
                maxValue = mOriginalData.get(i).y;
                pos = i;
            }
        }
        float topTime = (mDatas.get(pos).x - mDatas.get(0).x) / 1000f;
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Locale.US fixes '.' as the separator, so the split always gives two parts: 2350 ms gives
        // "2.35" and then 2''35.
        String strs[] = format.format(topTime).split("\\.");

        mMaxTime = strs[0] + "''" + strs[1];
        // The label shows the raw value, while mTopY below uses the clamped y, so the marker stays
        // inside the plot.
        mMaxValue = format.format(maxValue);

        mTopX = (int) (mStartX + (mDatas.get(pos).x - mDatas.get(0).x) * mPerDataWidth);
        mTopY = mBaseLine - ((int) (mDatas.get(pos).y / mMaxY * curveHeight) + mLineOffset);

        // This rebuilds the points the same way as update, but without auto-scroll.
        for (int i = 0; i < mDatas.size(); i++) {
            Point p = new Point();

            int height = (int) (mDatas.get(i).y / mMaxY * curveHeight);
            int y = mLineOffset + height;

            p.x = (int) (mStartX + (mDatas.get(i).x - mDatas.get(0).x) * mPerDataWidth);

            p.y = mBaseLine - y;
            mPoints.add(p);
        }

        // onDraw shows the label only in test mode.
        showTopValue = true;

        //刷新视图
        invalidate();
    }

    /**
     * This finds the peak over the data already stored and adds nothing; with no stored samples,
     * reading index -1 throws.
     */
    public void endUpDate() {
        int curveHeight = mHeight - mTopBlankDistance;
        int pos = mOriginalData.size() - 1;
        float maxValue = mOriginalData.get(pos).y;
        for (int i = mOriginalData.size() - 1; i >= 0; i--) {
            if (maxValue < mOriginalData.get(i).y) {
                maxValue = mOriginalData.get(i).y;
                pos = i;
            }
        }
        float topTime = (mDatas.get(pos).x - mDatas.get(0).x) / 1000f;
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String strs[] = format.format(topTime).split("\\.");

        mMaxTime = strs[0] + "''" + strs[1];
        mMaxValue = format.format(maxValue);

        // Both branches use the same formula as the points themselves, so the marker sits on the
        // curve.
        if (mMode == ChartMode.MODE_TEST) {
            mTopX = (int) (mStartX + (mDatas.get(pos).x - mDatas.get(0).x) * mPerDataWidth);
        } else {
            mTopX = (int) (mStartX + (mDatas.get(pos).x - mDatas.get(0).x) * mPerDataWidth);
        }
        mTopY = mBaseLine - ((int) (mDatas.get(pos).y / mMaxY * curveHeight) + mLineOffset);

        showTopValue = true;

        //刷新视图
        invalidate();
    }

}
