/*
 * Plots touch points over a foot image and can enclose them in an oval. add accepts points in
 * board units centred on the view; x is scaled by view width / 459 and y by view height / 264,
 * with y flipped so that positive values go up. showEllipse sorts the list and sets mRectF from
 * the points' spread. draw then paints the oval, the foot image (until batted hides it), the
 * bottom icon and the points. restView clears the points and the oval and shows the foot again.
 */
package com.pelvatec.android.assessment.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirazo.android.widget.chart.DisplayUtil;
import com.pelvatec.android.assessment.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FootprintLayout extends View {


    /**
     * Board size in point units. For example, a point at (229.5, 0) scales to half the view width
     * and lands on the right edge.
     */
    private static final float LI_TAI_WIDTH = 459f;
    private static final float LI_TAI_HEIGHT = 264f;
    private static final String[] TEXTS = {"A", "B", "C", "D"};

    private int mWidth, mHeight;
    private Paint mFootPaint;
    private Paint mPaint;

    /**
     * Points are kept in arrival order, but showEllipse sorts them in place; getPoints hands out
     * this same list.
     */
    private List<PointF> mPoints;

    /**
     * Oval bounds relative to the view centre; while this is empty, drawBg draws nothing.
     */
    private RectF mRectF = new RectF();

    private Paint mFillPaint;


    private Bitmap mFootBitmap;

    /**
     * batted clears this and restView sets it again; draw paints the foot image only while it is
     * true.
     */
    private boolean isShowFoot = true;
    private int currentLocation = -1;
    private boolean showLocation = false;


    private Paint mLocationTextPaint;
    private Paint mLocationSelectInnerCirclePaint;
    private List<LinearLayout> mLocationViewCache = new ArrayList<>(4);
    private Paint mLocationSelectOutCirclePaint;


    public FootprintLayout(Context context) {
        super(context);
        init();
    }

    public FootprintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mFootPaint = new Paint();

        mFootPaint.setAntiAlias(true);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#F79619"));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(15);
        mPoints = new ArrayList<>();


        mFillPaint = new Paint();
        mFillPaint.setAntiAlias(true);
        mFillPaint.setStrokeJoin(Paint.Join.ROUND);
        mFillPaint.setStrokeCap(Paint.Cap.ROUND);
        mFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mFillPaint.setColor(Color.parseColor("#FEF4E8"));


        mLocationTextPaint = new Paint();
        mLocationTextPaint.setAntiAlias(true);
        mLocationTextPaint.setColor(Color.parseColor("#999999"));

        mLocationTextPaint.setTextSize(DisplayUtil.sp2px(getContext(), 14));


        mLocationSelectOutCirclePaint = new Paint();
        mLocationSelectOutCirclePaint.setAntiAlias(true);
        mLocationSelectOutCirclePaint.setColor(Color.parseColor("#8EC73D"));
        mLocationSelectOutCirclePaint.setStyle(Paint.Style.STROKE);

        mLocationSelectInnerCirclePaint = new Paint();
        mLocationSelectInnerCirclePaint.setAntiAlias(true);
        mLocationSelectInnerCirclePaint.setColor(Color.parseColor("#E8F4D8"));
        mLocationSelectInnerCirclePaint.setStyle(Paint.Style.FILL);

        mFootBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_power_foot);
        mPower = BitmapFactory.decodeResource(getResources(), R.drawable.power);
    }


    private Bitmap mPower;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes as given, whatever the mode; mWidth and mHeight then drive all
        // scaling.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }


    @Override
    public void draw(Canvas canvas) {
        // The drawing order sets the layering: oval at the back, then the foot, the icon, and the
        // dots on top.
        super.draw(canvas);


        drawBg(canvas);

        if (isShowFoot) {
            drawFoot(canvas);
        }

        drawPower(canvas);

        // drawBg leaves mPaint in STROKE style, so FILL must be set again here to get solid dots.
        mPaint.setStyle(Paint.Style.FILL);
        canvas.save();
        canvas.translate(mWidth / 2f, mHeight / 2f);

        for (PointF point : mPoints) {
            // y is negated so that points with positive y plot above the centre. On a 918 by 528
            // view, the point (100, 50) is drawn at (200, -100) from the centre.
            canvas.drawCircle(point.x * mWidth / LI_TAI_WIDTH, -mHeight * point.y / LI_TAI_HEIGHT, 3, mPaint);
        }

        canvas.restore();


    }

    private void drawFoot(Canvas canvas) {
        canvas.save();
        canvas.translate(mWidth / 2f, mHeight / 2f);

        canvas.drawBitmap(mFootBitmap, -mFootBitmap.getWidth() / 2f, -mFootBitmap.getHeight() / 2f, mFootPaint);
        canvas.restore();
    }

    private void drawPower(Canvas canvas) {
        canvas.save();

        // Places the icon's centre two icon heights above the bottom edge, for example 40 px up
        // for a 20 px tall icon.
        canvas.translate(mWidth / 2f, mHeight - mPower.getHeight() * 2);
        canvas.drawBitmap(mPower, -mPower.getWidth() / 2f, -mPower.getHeight() / 2f, mFootPaint);
        canvas.restore();
    }

    /**
     * 设置选中的位置
     */
    public void setCurrentLocation(int location) {

        this.currentLocation = location;

        invalidate();
    }

    /**
     * 设置显示位置A B C D
     */
    public void setShowLocation(boolean show) {
        this.showLocation = show;
        invalidate();
    }

    private void drawLocation(Canvas canvas) {

        if (mLocationViewCache.isEmpty()) {
            for (String location : TEXTS) {
                LinearLayout layout = new LinearLayout(getContext());
                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_power_location, null);
                textView.setText(location);
                layout.addView(textView);
                layout.measure(canvas.getWidth(), canvas.getHeight());
                layout.layout(0, 0, 0, 0);
                mLocationViewCache.add(layout);
            }
        }


        int padding = DisplayUtil.dp2px(getContext(), 8);
        int row = DisplayUtil.dp2px(getContext(), 210);
        int column = DisplayUtil.dp2px(getContext(), 141);

        canvas.save();
        canvas.translate(padding, padding);
        LinearLayout layout = mLocationViewCache.get(0);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);

        tvTitle.setSelected(currentLocation == 0);
        tvTitle.setText("A");
        layout.draw(canvas);

        canvas.restore();

        canvas.save();
        canvas.translate(row, padding);

        LinearLayout layout1 = mLocationViewCache.get(0);
        TextView tvTitle1 = (TextView) layout1.findViewById(R.id.tv_title);

        tvTitle1.setSelected(currentLocation == 1);
        tvTitle1.setText("B");
        layout1.draw(canvas);
        canvas.restore();


        canvas.save();
        canvas.translate(padding, column);

        LinearLayout layout2 = mLocationViewCache.get(0);
        TextView tvTitle2 = (TextView) layout2.findViewById(R.id.tv_title);

        tvTitle2.setSelected(currentLocation == 2);
        tvTitle2.setText("C");
        layout2.draw(canvas);
        canvas.restore();


        canvas.save();
        canvas.translate(row, column);
        LinearLayout layout3 = mLocationViewCache.get(0);
        TextView tvTitle3 = (TextView) layout3.findViewById(R.id.tv_title);

        tvTitle3.setSelected(currentLocation == 3);
        tvTitle3.setText("D");
        layout3.draw(canvas);
        canvas.restore();

    }


    private void drawBg(Canvas canvas) {
        if (mRectF.isEmpty()) {
            return;
        }
        canvas.save();
        canvas.translate(mWidth / 2f, mHeight / 2f);
        canvas.drawOval(mRectF, mFillPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(8);
        canvas.drawOval(mRectF, mPaint);
        canvas.restore();
    }

    /**
     * 新的触点的点
     */
    public void add(PointF matchTime) {

        // Rejects points whose scaled position lies beyond the view's half-sizes. mWidth / 2 uses
        // integer division, so a 301 px wide view gives a limit of 150. Before the first measure
        // both sizes are 0, every scaled value is 0, and no point is rejected.
        if (Math.abs(matchTime.x * mWidth / LI_TAI_WIDTH) > mWidth / 2 ||
                Math.abs(matchTime.y * mHeight / LI_TAI_HEIGHT) > mHeight / 2) {
            return;
        }

        // A point is treated as a duplicate only on an exact float match of both coordinates.
        for (PointF point : mPoints) {
            if (point.x == matchTime.x && matchTime.y == point.y) {
                return;
            }
        }

        // No invalidate call follows, so a new point appears at the next redraw.
        mPoints.add(matchTime);


    }

    /**
     * 球被打
     */
    public void batted() {

        // Hides only the foot image; the points and the oval stay.
        isShowFoot = false;

        invalidate();
    }

    /**
     * 得到所有的触点的点
     */
    public List<PointF> getPoints() {

        // Returns the live list rather than a copy, so changes made by callers affect what draw
        // paints. Its order is whatever the last showEllipse sort left.
        return mPoints;
    }


    /**
     * 画椭圆
     */
    public void showEllipse() {

        if (mPoints.isEmpty()) {
            return;
        }

        // Scaling by a positive factor keeps the raw x order, so the leftmost point comes first
        // and the rightmost last.
        Collections.sort(mPoints, (o1, o2) -> Double.compare(o1.x * mWidth / LI_TAI_WIDTH, o2.x * mWidth / LI_TAI_WIDTH));


        int left = (int) (mPoints.get(0).x * mWidth / LI_TAI_WIDTH);
        int right = (int) (mPoints.get(mPoints.size() - 1).x * mWidth / LI_TAI_WIDTH);


        // Sorting by negated y puts the largest board y first; after flipping, that point has the
        // smallest canvas y, which is the top.
        Collections.sort(mPoints, (o1, o2) -> Double.compare(-o1.y * mHeight / LI_TAI_HEIGHT, -o2.y * mHeight / LI_TAI_HEIGHT));

        int top = -(int) (mPoints.get(0).y * mHeight / LI_TAI_HEIGHT);
        int bottom = -(int) (mPoints.get(mPoints.size() - 1).y * mHeight / LI_TAI_HEIGHT);

        // On a 459 by 264 view, the points (-30, 20) and (50, -10) give left -30, right 50, top
        // -20 and bottom 10.
        mRectF.set(left, top, right, bottom);
        float centerX = mRectF.centerX();

        float centerY = mRectF.centerY();

        // The radius is half the box diagonal, so the circle reaches every corner of the box and
        // therefore every point. In the example, half-sizes of 40 and 15 give a radius of about
        // 42.7 around the centre (10, -5).
        float radius = (float) Math.sqrt(mRectF.width() / 2f * mRectF.width() / 2f + mRectF.height() / 2f * mRectF.height() / 2f);

        // Adds 10 px at the top and bottom to stretch the circle into an upright oval. With a
        // single point the box has zero size, so the result is 0 wide by 20 tall; RectF.isEmpty
        // counts that as empty, and drawBg skips it.
        mRectF.set(centerX - radius, centerY - radius - 10, centerX + radius, centerY + radius + 10);


        invalidate();

    }

    /**
     * 恢复视图
     */
    public void restView() {

        isShowFoot = true;

        // Clearing the list and emptying mRectF removes both the dots and the oval at the next
        // draw.
        mPoints.clear();
        mRectF.setEmpty();
        invalidate();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the collected points on detach, so a view that is attached again starts with no
        // dots.
        mPoints.clear();
    }
}
