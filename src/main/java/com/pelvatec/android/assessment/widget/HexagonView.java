/*
 * Draws a hexagonal ring of six numbered wedges around a centered platform image with a foot image
 * on top, and plots trajectory points over the platform. onMeasure makes the view square and
 * rebuilds two shared paths for one wedge. onDraw stamps those paths six times at 60° steps.
 * setCurrentIndex picks the highlighted wedge and triggers a redraw. Points collected by add are
 * scaled from platform units to bitmap pixels, but they appear only after a redraw such as
 * batted(); restView clears the state.
 */
package com.pelvatec.android.assessment.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.smart.android.utils.DisplayUtil;
import com.pelvatec.android.assessment.R;

import java.util.ArrayList;
import java.util.List;

public class HexagonView extends View{

    /**
     * 扇形region的Path
     */
    private Path mPath;
    /**
     * 轨迹点的画笔
     */
    private Paint mPaint;
    /**
     * 扇形边框的Path
     */
    private Path mSplitPath;
    /**
     * 扇形边框的画笔
     */
    private Paint mSectorPaint;
    /**
     * 扇形的半径
     */
    private int raduix = 600;
    /**
     * 脚印与平台的Bitmap
     */
    private Bitmap mFootBitmap,mPlatformBitmap;
    /**
     * 六边形与平台的宽高
     */
    private int mWidth,mHeight,mPlatformWidth,mPlatformHeight;
    /**
     * 当前位置
     */
    private int mCurrentIndex = -1;
    /**
     * 扇形序号的画笔
     */
    private Paint mTextIndexPaint;
    /**
     * 扇形时间的画笔
     */
    private Paint mTextTimePaint;
    /**
     * 序号圆圈的画笔
     */
    private Paint mIndexCirclePaint;

    /**
     * Platform size in the units of the points passed to add. Dividing by these and multiplying by
     * the bitmap size converts a point to pixels.
     */
    private static final float LI_TAI_WIDTH=326F;
    private static final float LI_TAI_HEIGHT=226F;
    /**
     * Points in platform units with the origin at the platform center and y positive upward. add
     * rejects out-of-range and exact duplicate points.
     */
    private List<PointF> mPoints;

    /**
     * Filled by addTime and emptied by restView.
     */
    private List<String> mTimes;

    public HexagonView(Context context) {
        super(context);
        init();
    }

    public HexagonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HexagonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Both bitmaps are decoded once here, and the platform size is cached for the scaling in
     * onDraw and add. Every paint is configured here, so onDraw only switches colors and styles.
     */
    private void init(){
        mFootBitmap= BitmapFactory.decodeResource(getResources(),R.drawable.image_power_foot_small);
        mPlatformBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.bg_power_footer_small);
        mPlatformWidth=mPlatformBitmap.getWidth();
        mPlatformHeight=mPlatformBitmap.getHeight();
        mPath = new Path();
        mSplitPath = new Path();
        mSectorPaint = new Paint();
        mSectorPaint.setAntiAlias(true);
        mSectorPaint.setStrokeWidth(2);
        mSectorPaint.setStyle(Paint.Style.STROKE);
        mSectorPaint.setColor(Color.parseColor("#E1E1E1"));
        mSectorPaint.setTextSize(DisplayUtil.spToSize(getContext(),12));

        mTextIndexPaint = new Paint();
        mTextIndexPaint.setAntiAlias(true);
        mTextIndexPaint.setTextAlign(Paint.Align.LEFT);
        mTextIndexPaint.setTextSize(DisplayUtil.spToSize(getContext(),12));
        mTextIndexPaint.setColor(Color.WHITE);

        mTextTimePaint = new Paint();
        mTextTimePaint.setAntiAlias(true);
        mTextTimePaint.setTextAlign(Paint.Align.LEFT);
        mTextTimePaint.setTextSize(DisplayUtil.spToSize(getContext(),14));
        mTextTimePaint.setColor(Color.parseColor("#CCCCCC"));

        mIndexCirclePaint = new Paint();
        mIndexCirclePaint.setAntiAlias(true);
        mIndexCirclePaint.setStyle(Paint.Style.FILL);
        mIndexCirclePaint.setColor(Color.parseColor("#D8D8D8"));

        mPaint=new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#F79619"));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(5);
        mPoints=new ArrayList<>();
        mTimes=new ArrayList<>(6);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The side is the smaller of the two spec sizes, raised to the minimum width, and the spec
        // modes are ignored. For example, specs of 1080 and 900 give a 900×900 view.
        mWidth = Math.min(MeasureSpec.getSize(widthMeasureSpec),MeasureSpec.getSize(heightMeasureSpec));
        mHeight = mWidth;
        if(mWidth < getMinimumWidth()) { //这里进行判断，是用自己的大小，还是最小尺寸的大小
            mWidth = mHeight = getMinimumWidth();
        }
        setMeasuredDimension(mWidth, mWidth);
        // The radius subtracts only the horizontal padding. Because the paths depend on it, they
        // are rebuilt on every measure.
        raduix=(mWidth-getPaddingLeft()-getPaddingRight())/2;
        // (x, y) is the point at 240° on the circle of radius raduix: the outer upper-left corner
        // of the top wedge.
        float x=-raduix/2f;
        float y=-(float)Math.sqrt(3)*raduix/2f;
        float margin= DisplayUtil.dip2px(getContext(),5);
        // The inner edge sits at half the outer corner's height plus the margin. With raduix 300
        // and a 10 px margin, y1 = -(129.9 + 10) = -139.9 and x1 = -80.8. (x1, y1) lies on the
        // same 240° ray as the outer corner.
        float y1=-(Math.abs(y)/2f+margin);
        float x1=-(float)(Math.abs(y1)/Math.sqrt(3));
        mPath.reset();
        mPath.moveTo(x1,y1);
        mPath.lineTo(x,y);
        // The arc sweeps from 240° to 300° across the top, ending at the outer upper-right corner
        // before the path returns along the inner edge.
        mPath.arcTo(-raduix,-raduix,raduix , raduix, 240, 60, true);
        mPath.lineTo(Math.abs(x1),y1);
        mPath.lineTo(x1,y1);
        mPath.close();

        // A single radial divider along the wedge's left edge. Drawing it under each of the six
        // rotations gives all six dividers.
        mSplitPath.reset();
        mSplitPath.moveTo(x1,y1);
        mSplitPath.lineTo(x,y);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Moving the origin to the view center lets the center-based paths and bitmaps be drawn
        // without offsets.
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        for (int i=0;i<6;i++){
            canvas.save();
            // Rotation is clockwise, so wedge 0 is at the top and wedge 1 is at the upper right.
            canvas.rotate(i * 60);
            // The same paint fills and then outlines the wedge. Its color is restored to the
            // border gray afterwards, because the divider and the bitmap draws that follow reuse
            // it.
            mSectorPaint.setStyle(Paint.Style.FILL);
            if(mCurrentIndex == i)
                mSectorPaint.setColor(Color.parseColor("#E8F4D8"));
            else
                mSectorPaint.setColor(Color.WHITE);
            canvas.drawPath(mPath, mSectorPaint);
            mSectorPaint.setStyle(Paint.Style.STROKE);
            mSectorPaint.setColor(Color.parseColor("#E1E1E1"));
            canvas.drawPath(mPath, mSectorPaint);
            canvas.drawPath(mSplitPath, mSectorPaint);
            canvas.save();
            // Counter-rotating about a point inside the wedge keeps the number circle and its
            // label upright whatever the wedge's rotation.
            canvas.rotate(i * -60f,0f,-raduix*3/4f);
            //绘制圆圈中数字
            mTextTimePaint.setColor(Color.parseColor("#CCCCCC"));
            mIndexCirclePaint.setColor(Color.parseColor("#D8D8D8"));
            canvas.drawCircle(0f,-raduix*4/5f,40f,mIndexCirclePaint);
            String strIndex=""+(i+1);
            // Shifting left by half the text width centers the left-aligned text. Adding a third
            // of the text size lowers the baseline so the digits sit roughly in the middle of the
            // circle.
            canvas.drawText(strIndex,-mTextIndexPaint.measureText(strIndex)/2f,-raduix*4/5f+mTextIndexPaint.getTextSize()/3,mTextIndexPaint);

            canvas.restore();
            canvas.restore();
        }
        canvas.drawBitmap(mPlatformBitmap, -mPlatformBitmap.getWidth() / 2f, -mPlatformBitmap.getHeight()/2f, mSectorPaint);
        canvas.drawBitmap(mFootBitmap, -mFootBitmap.getWidth() / 2f, -mFootBitmap.getHeight()/2f, mSectorPaint);
        if(mCurrentIndex>=0&&mCurrentIndex<6){
            //绘制线条
            for(int i=mCurrentIndex;i<mCurrentIndex+2;i++){
                canvas.save();
                canvas.rotate(i * 60);
                mSectorPaint.setStyle(Paint.Style.STROKE);
                if(mCurrentIndex ==i ||(mCurrentIndex+1) == i) {
                    mSectorPaint.setColor(Color.parseColor("#8EC73D"));
                }else{
                    mSectorPaint.setColor(Color.parseColor("#E1E1E1"));
                }
                canvas.drawPath(mSplitPath, mSectorPaint);
                canvas.restore();
            }
        }
        //绘制点
        if(!mPoints.isEmpty()){
            for (PointF pointF:mPoints){
                // For example, with a 163 px wide bitmap, x = 100 units maps to 100 × 163 / 326 =
                // 50 px. y is negated because canvas y grows downward.
                float x=pointF.x*mPlatformWidth/LI_TAI_WIDTH;
                float y=-pointF.y*mPlatformHeight/LI_TAI_HEIGHT;
                //超出平台范围的点不绘制
                if(Math.abs(x)>(mPlatformWidth/2)||Math.abs(y)>(mPlatformHeight/2))
                    continue;
                canvas.drawCircle(x,y,2,mPaint);
            }
        }
        canvas.restore();
    }

    public int getCurrentIndex(){
        return mCurrentIndex;
    }

    /**
     * Values 0 to 5 highlight that wedge and its two edges. Any other value, including the initial
     * -1, highlights nothing.
     */
    public void setCurrentIndex(int currentIndex){
        this.mCurrentIndex=currentIndex;
        invalidate();
    }

    public void addTime(String time){
        mTimes.add(time);
        invalidate();
    }

    /**
     * Uses the same bounds as onDraw; the sign of y does not matter because of abs. Duplicates are
     * matched by exact float equality. No invalidate happens here, so callers add a batch and then
     * call batted().
     */
    public void add(PointF pointF){
        if(Math.abs(pointF.x*mPlatformWidth/LI_TAI_WIDTH)>(mPlatformWidth/2)||Math.abs(pointF.y*mPlatformHeight/LI_TAI_HEIGHT)>(mPlatformHeight/2))
            return;
        //与已有点相同则丢弃
        for (PointF point:mPoints){
            if (point.x==pointF.x&&pointF.y==point.y)
                return;
        }
        mPoints.add(pointF);
    }

    public void batted(){
        invalidate();
    }

    public int size(){
        return mPoints.size();
    }

    /**
     * Returns the view to its initial state, with no points, no times and no highlighted wedge.
     */
    public void restView(){
        mPoints.clear();
        mTimes.clear();
        mCurrentIndex=-1;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the points are cleared. The current index and the times survive detaching.
        mPoints.clear();
    }
}
