/*
 * Draws a square circular timer dial with a background ring and 120 tick marks, a progress arc
 * with a dot at its tip, the formatted time in the centre, a mode label beneath it and a tag
 * bitmap near the bottom. onMeasure derives every radius and stroke width from the measured width,
 * and onDraw reads those fields together with the stored progress, max and text. Subclasses drive
 * it through setProcess, initCountDown, rest and setMax, and each of these except setMax updates
 * progress or text and then invalidates so that onDraw repaints. The timing mode decides both how
 * progress maps to the text and which label is shown.
 */
package com.mirazo.android.widget.circletimer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mirazo.android.widget.R;

public class CircleTimerView extends View {
    /**
     * 时间大小
     */
    float timeTextSize;
    /**
     * 文字 Tag 大小
     */
    float tagTextSize;
    /**
     * 默认圆环的最大值
     */
    private long max = 60 * 1000;
    /**
     * 进度值
     */
    private long process;
    /**
     * 控件宽度
     */
    private float mWidth;
    /**
     * 是否重复
     */
    boolean isProcessbarRepeat;
    /**
     * 计时类型
     */
    private @CircleTimerType
    int timeType;

    /**
     * One Paint is shared by every drawing step, and onDraw resets its color, style and stroke
     * width before each shape, so any new step must set all three itself.
     */
    private Paint mPaint;
    //刻度线长度
    float markLine;
    //小刻度线
    float markShortLine;
    //外圆宽度
    float outCircleStrokeWidth;
    //内圆宽度
    float inCircleStrokeWidth;
    //外圆半径
    float outside_circle_radius;
    //内圆半径
    float inside_circle_radius;
    //小圆点半径
    float pointRadius;
    //外圆点半径
    float outPointRadius;
    /**
     * The tag image is loaded in initPaint, recycled and nulled on detach, and reloaded on
     * reattach, and onDraw reads its size directly.
     */
    Bitmap bitmap;
    /**
     * Bounds of the progress arc, built lazily in onDraw from the radii and set back to null by
     * onMeasure so that a new size rebuilds it.
     */
    RectF rectF;
    /**
     * 计时
     */
    private String currentText = "00:00.00";

    /**
     * Each constructor reads attributes before creating the paint and bitmap, and without
     * attributes both text sizes stay 0.
     */
    public CircleTimerView(Context context) {
        super(context);
        initAttrs(context, null);
        initPaint();
    }


    public CircleTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initPaint();
    }

    public CircleTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_timer_tag);
    }


    private void initAttrs(Context context, AttributeSet attrs) {
        // With no AttributeSet, timeTextSize and tagTextSize keep 0 and repeat stays false, so the
        // 140 and 50 pixel defaults apply only when attributes are present but these keys are
        // absent.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleTimerView);
        if (typedArray != null) {
            timeTextSize = typedArray.getDimensionPixelSize(R.styleable.CircleTimerView_ct_time_textsize, 140);
            tagTextSize = typedArray.getDimensionPixelSize(R.styleable.CircleTimerView_ct_tag_textsize, 50);
            isProcessbarRepeat = typedArray.getBoolean(R.styleable.CircleTimerView_ct_processbar_repeat, false);
            typedArray.recycle();
        }
    }

    /**
     * 设置进度
     */
    protected void setProcess(long process) {
        // In countdown mode, once the stored progress has reached max, later calls change nothing;
        // otherwise the text shows the remaining max - process, so max 60000 and process 45000
        // read 00:15.00, and getFormatTime clamps anything past the end to 00:00.00.
        if (getTimeType() == CircleTimerType.COUNTDOWN) {
            //倒计时
            if (this.process >= this.max) {
                return;
            } else {
                this.process = process;
                currentText = getFormatTime(max - process);
            }
        } else {
            //计时
            this.process = isProcessbarRepeat ? process % this.max : process;
            currentText = getFormatTime(process);
        }
        invalidate();
    }

    /**
     * 初始化倒计时
     *
     * @param time 初始化倒计时的时间
     */
    protected void initCountDown(long time) {
        // Setting max to the countdown length makes the ring's full scale equal to it, and the
        // full time is shown before any progress arrives.
        setMax(time);
        currentText = getFormatTime(time);
        invalidate();
    }

    /**
     * 重置
     */
    protected void rest() {
        // Clearing progress removes the arc; countdown then shows the full max again and timing
        // shows zero.
        this.process = 0;
        if (getTimeType() == CircleTimerType.COUNTDOWN) {
            currentText = getFormatTime(getMax());
        } else {
            currentText = "00:00.00";
        }
        invalidate();
    }

    /**
     * 设置进度最大值
     */
    protected void setMax(long max) {
        this.max = max;
    }

    /**
     * 获取进度的最大值
     */
    protected long getMax() {
        return max;
    }

    /**
     * Formats milliseconds as minutes, seconds and hundredths, so 75430 gives second 75,
     * hundredths (int)(7543.0 % 100) = 43, minute 1 and second 15, which yields 01:15.43. Negative
     * input is clamped to 0, and minutes never roll over into hours.
     */
    private String getFormatTime(long time) {
        String formatTime = "";
        //时间小于0,则取0
        if (time < 0) {
            time = 0;
        }
        int second = (int) (time / 1000);
        int mSecond = (int) (time * 0.1 % 100);
        int minute = second / 60;
        second = second % 60;
        try {
            formatTime += String.format("%1$02d:%2$02d.%3$02d", minute, second, mSecond);
        } catch (Exception e) {
            e.printStackTrace();
            // If formatting throws, the same values are joined without zero padding, for example
            // 1:5.3.
            formatTime += minute + ":" + second + "." + mSecond;
        }
        return formatTime;
    }

    @CircleTimerType
    protected int getTimeType() {
        return timeType;
    }

    /**
     * @param timeType 设置计时类型:
     *                 {@link CircleTimerType#COUNTDOWN}
     *                 {@link CircleTimerType#TIMING}
     */
    public void setTimeType(@CircleTimerType int timeType) {
        this.timeType = timeType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width and height are halved with integer division before becoming float, so an odd width
        // puts the centre half a pixel to the left.
        float mCenterX = getWidth() / 2;
        float mCenterY = getHeight() / 2;
        //绘制外圆
        mPaint.setColor(PaintColor.DIAL_BG_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(outCircleStrokeWidth);
        canvas.drawCircle(mCenterX, mCenterY, outside_circle_radius, mPaint);
        //绘制内圆
        mPaint.setStrokeWidth(inCircleStrokeWidth);
        canvas.drawCircle(mCenterX, mCenterY, inside_circle_radius, mPaint);

        //绘制刻度
        mPaint.setStrokeWidth(outCircleStrokeWidth);
        // 120 marks 3 degrees apart cover the full circle; only rotations divisible by 90 (i = 0,
        // 30, 60, 90) get the long markLine, and the rest get the half-length markShortLine.
        int markCount = 120;
        int no = 3;
        for (int i = 0; i < markCount; i++) {
            canvas.save();
            float rotate = i * no;
            canvas.rotate(rotate, mCenterX, mCenterY);
            if (rotate % 90 == 0) {
                Float star = 0f;
                float end = star + markLine;
                // Each mark is drawn straight down from the top edge at the centre column, and the
                // rotation around the centre then places it on the rim.
                canvas.drawLine(mCenterX, star, mCenterX, end, mPaint);
            } else {
                Float star = 0f;
                float end = star + markShortLine;
                canvas.drawLine(mCenterX, star, mCenterX, end, mPaint);
            }
            canvas.restore();
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(PaintColor.TEXT_COLOR);
        mPaint.setTextSize(timeTextSize);
        Rect bounds = new Rect();
        mPaint.getTextBounds(currentText, 0, currentText.length(), bounds);
        float sWidth = mPaint.measureText(currentText);
        int sHeight = bounds.height();
        // The time's baseline sits on the centre line, and the label below it is offset by the
        // measured height of the time text.
        canvas.drawText(currentText, mCenterX - sWidth / 2, mCenterY, mPaint);
        mPaint.setColor(PaintColor.TAG_COLOR);
        mPaint.setTextSize(tagTextSize);
        String tag;
        if (getTimeType() == CircleTimerType.COUNTDOWN) {
            tag = "倒计时";
        } else {
            tag = "计时";
        }
        float tagWidth = mPaint.measureText(tag);
        canvas.drawText(tag, mCenterX - tagWidth / 2, mCenterY + sHeight, mPaint);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);
        int startX = (int) (mCenterX - bitmapWidth / 2);
        // The bitmap is centred horizontally and ends markLine plus 15dp above the bottom of the
        // square view; with width 600, density 2 and a 40px bitmap, startY = 600 - 30 - 30 - 40 =
        // 500.
        int startY = (int) (this.mWidth - (outside_circle_radius - inside_circle_radius) -
                dp2px(getContext(), 15) - bitmapHeight);
        Rect dst = new Rect(startX, startY, startX + bitmapWidth, startY + bitmapHeight);
        canvas.drawBitmap(bitmap, src, dst, mPaint);
        mPaint.setColor(PaintColor.TEXT_COLOR);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(inCircleStrokeWidth);
        // Computed once and cached until onMeasure clears it for a new size.
        if (rectF == null) {
            // left equals width/2 minus the inner radius because the outer radius plus the outer
            // stroke is width/2; with width 600 and density 2, left = 298 + 2 - 268 = 32 and the
            // rect spans 32 to 568, centred on 300.
            float left = outside_circle_radius + outCircleStrokeWidth - inside_circle_radius;
            float top = left;
            rectF = new RectF(left, top, left + 2 * inside_circle_radius, top + 2 * inside_circle_radius);
        }
        // The fraction of max becomes degrees, so 15000 of 60000 sweeps 90; drawArc starts at -90,
        // the 12 o'clock position, and runs clockwise.
        float sweepAngle = 1.0f * process / max * 360;
        canvas.drawArc(rectF, -90, sweepAngle, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        //绘制小圆点
        canvas.save();
        // Rotating by the same sweep and drawing at the top of the inner circle puts the dot on
        // the end of the arc; the solid dot is drawn first and the larger translucent one over it.
        canvas.rotate(sweepAngle, mCenterX, mCenterY);
        float top = outside_circle_radius + outCircleStrokeWidth - inside_circle_radius;
        mPaint.setColor(PaintColor.TEXT_COLOR);
        canvas.drawCircle(mCenterX, top, pointRadius, mPaint);
        mPaint.setColor(PaintColor.POINT_OUT_BG);
        canvas.drawCircle(mCenterX, top, outPointRadius, mPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width is used and the view is forced square, so the height spec is ignored, and
        // every size below is derived from this width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mWidth = width;
        rectF = null;
        setMeasuredDimension(width, width);
        markLine = dp2px(getContext(), 15);
        markShortLine = markLine / 2;
        outCircleStrokeWidth = dp2px(getContext(), 1);
        inCircleStrokeWidth = dp2px(getContext(), 3);
        // The outer ring sits one stroke inside the edge and the inner ring one markLine further
        // in, so density 2 and width 600 give 298 and 268.
        outside_circle_radius = mWidth / 2 - outCircleStrokeWidth;
        inside_circle_radius = outside_circle_radius - markLine;
        // dp2px returns an int, so halving truncates: 15dp at density 2.75 becomes 41, which gives
        // a dot radius of 20.
        pointRadius = dp2px(getContext(), 15) / 2;
        outPointRadius = dp2px(getContext(), 20) / 2;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_timer_tag);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the bitmap's pixels; onDraw reads bitmap without a null check, so drawing
        // relies on onAttachedToWindow having reloaded it.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private static int dp2px(Context context, float dpVal) {
        // Adding 0.5 before truncating rounds to the nearest pixel, so 15dp at density 2.75 is
        // 41.25 and gives 41.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * An annotation type used only to hold ARGB color constants; POINT_OUT_BG shares TEXT_COLOR's
     * RGB and adds a leading alpha byte to draw the halo around the dot.
     */
    @interface PaintColor {
        int DIAL_BG_COLOR = Color.parseColor("#E8F4D8");
        int TEXT_COLOR = Color.parseColor("#83BD31");
        int TAG_COLOR = Color.parseColor("#B0B0B0");
        int POINT_OUT_BG = Color.parseColor("#4c83BD31");
    }
}
