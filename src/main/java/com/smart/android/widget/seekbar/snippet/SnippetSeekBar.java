package com.smart.android.widget.seekbar.snippet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * @Package: com.smart.android.widget.seekbar.snippet
 * @ClassName: SnippetSeekBar
 * Horizontal seek bar with progress 0..100, dragged by touch. SeekParams.thumbPosition is the
 * thumb centre in pixels from the view's left edge.
 */
public class SnippetSeekBar extends View {

  private static final int MAX = 100;

  private int mProgress;
  private float mThumbRadius;
  private Paint mTrackPaint;
  private Paint mProgressPaint;
  private Paint mThumbPaint;
  private OnSeekChangeListener mOnSeekChangeListener;

  public SnippetSeekBar(Context context) {
    this(context, null);
  }

  public SnippetSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    float trackHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    mThumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());

    mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mTrackPaint.setColor(Color.parseColor("#DDDDDD"));
    mTrackPaint.setStrokeWidth(trackHeight);
    mTrackPaint.setStrokeCap(Paint.Cap.ROUND);

    mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mProgressPaint.setColor(Color.parseColor("#FF9800"));
    mProgressPaint.setStrokeWidth(trackHeight);
    mProgressPaint.setStrokeCap(Paint.Cap.ROUND);

    mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mThumbPaint.setColor(Color.parseColor("#FF9800"));
  }

  public void setOnSeekChangeListener(OnSeekChangeListener onSeekChangeListener) {
    mOnSeekChangeListener = onSeekChangeListener;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int height = resolveSize((int) (mThumbRadius * 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
    setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    float thumbX = getThumbX();
    canvas.drawLine(getTrackLeft(), centerY, getTrackRight(), centerY, mTrackPaint);
    canvas.drawLine(getTrackLeft(), centerY, thumbX, centerY, mProgressPaint);
    canvas.drawCircle(thumbX, centerY, mThumbRadius, mThumbPaint);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled()) {
      return false;
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        getParent().requestDisallowInterceptTouchEvent(true);
        if (mOnSeekChangeListener != null) {
          mOnSeekChangeListener.onStartTrackingTouch(this);
        }
        seekTo(event.getX());
        break;
      case MotionEvent.ACTION_MOVE:
        seekTo(event.getX());
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        seekTo(event.getX());
        if (mOnSeekChangeListener != null) {
          mOnSeekChangeListener.onStopTrackingTouch(this);
        }
        break;
      default:
        break;
    }
    return true;
  }

  private void seekTo(float x) {
    float trackWidth = getTrackRight() - getTrackLeft();
    float ratio = trackWidth <= 0 ? 0 : (x - getTrackLeft()) / trackWidth;
    int progress = Math.round(Math.max(0, Math.min(1, ratio)) * MAX);
    if (progress == mProgress) {
      return;
    }
    mProgress = progress;
    invalidate();
    if (mOnSeekChangeListener != null) {
      SeekParams seekParams = new SeekParams(this);
      seekParams.progress = progress;
      seekParams.fromUser = true;
      seekParams.thumbPosition = (int) getThumbX();
      mOnSeekChangeListener.onSeeking(seekParams);
    }
  }

  private float getTrackLeft() {
    return getPaddingLeft() + mThumbRadius;
  }

  private float getTrackRight() {
    return getWidth() - getPaddingRight() - mThumbRadius;
  }

  private float getThumbX() {
    return getTrackLeft() + (getTrackRight() - getTrackLeft()) * mProgress / MAX;
  }
}
