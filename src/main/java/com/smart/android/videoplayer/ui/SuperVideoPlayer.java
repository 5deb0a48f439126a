/*
 * Extends the GSY standard player with its own layout, adding a "next" label, a panel offering to
 * resume from a saved position, and a switch that gates dragging to seek. The panel is shown by
 * setSeekTime and hidden on close, on replay, on completion or when the base hides its widgets.
 * The next label shows after completion only if showNext(true) was called, and it hides when the
 * start button is used.
 */
package com.smart.android.videoplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.smart.android.videoplayer.R;

public class SuperVideoPlayer extends StandardGSYVideoPlayer {

    private TextView mTvNext;

    private LinearLayout llrecordtime;

    private boolean hasNext;

    private boolean eableSpeed;

    private TextView tvtimeinfo;

    private OnClickNextListener nextListener;

    public SuperVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SuperVideoPlayer(Context context) {
        super(context);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_super;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        llrecordtime = findViewById(R.id.llrecordtime);
        tvtimeinfo = findViewById(R.id.tvtimeinfo);
        mTvNext = findViewById(R.id.tv_next);
        mTvNext.setOnClickListener(v -> {
            if (nextListener != null) nextListener.onClickNext();
        });
        findViewById(R.id.ivtimeclose).setOnClickListener(v -> llrecordtime.setVisibility(GONE));
        findViewById(R.id.tvtimereplay).setOnClickListener(v -> {
            startPlayLogic();
            llrecordtime.setVisibility(GONE);
        });

        mProgressBar.setEnabled(isTouchWiget());

    }

    public void enableSpeed(boolean enable) {
        mProgressBar.setEnabled(enable);
        eableSpeed = enable;
    }

    public void showNext(boolean show) {
        hasNext = show;
        // Passing false does not hide a label that is already visible; it only stops it from
        // appearing on later completions.
        if (hasNext && getCurrentState() == CURRENT_STATE_AUTO_COMPLETE) mTvNext.setVisibility(VISIBLE);
    }

    /**
     * 设置上次播放时间
     */
    public void setSeekTime(long seekTime) {
        // Zero or negative means there is no saved position, so the panel is hidden. Example:
        // 90000 seeks there on start and shows the panel with the time formatted by CommonUtil;
        // 800 neither seeks nor shows it, since showLastTimeView hides the panel at 1000 or below.
        if (seekTime <= 0) llrecordtime.setVisibility(GONE);
        else {
            //大于1秒才显示
            if (seekTime > 1000) {
                setSeekOnStart(seekTime);
            }
            showLastTimeView(seekTime);
        }
    }

    private void showLastTimeView(long seekTime) {
        if (seekTime <= 1000) {
            llrecordtime.setVisibility(GONE);
            return;
        }
        llrecordtime.setVisibility(VISIBLE);
        tvtimeinfo.setText(String.format(getResources().getString(R.string.remember_last_time), CommonUtil.stringForTime((int) seekTime)));
    }

    /**
     * 隐藏ui
     */
    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        // The null check covers a call made before init has looked the panel up.
        if (llrecordtime != null && llrecordtime.getVisibility() == VISIBLE) llrecordtime.setVisibility(GONE);
    }

    @Override
    protected void startButtonLogic() {
        super.startButtonLogic();
        mTvNext.setVisibility(GONE);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (hasNext) mTvNext.setVisibility(VISIBLE);
        else mTvNext.setVisibility(GONE);
        llrecordtime.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isIfCurrentIsFullscreen()) {
            // Outside full screen, this asks the parent not to intercept, so a scrolling container
            // does not take over drags meant for the player.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        // With speed disabled, clearing mChangePosition before the base call keeps the drag from
        // being applied as a position change.
        if (!eableSpeed) mChangePosition = false;
        super.touchSurfaceMove(deltaX, deltaY, y);
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        //横竖屏切换时隐藏dialog
        SuperVideoPlayer player = (SuperVideoPlayer) gsyVideoPlayer;
        player.dismissProgressDialog();
        player.dismissVolumeDialog();
        player.dismissBrightnessDialog();
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
        if (getCurrentState() == CURRENT_STATE_AUTO_COMPLETE) {
            if (hasNext) {
                mTvNext.setVisibility(VISIBLE);
            }
        } else mTvNext.setVisibility(GONE);
    }

    public void setNextListener(OnClickNextListener nextListener) {
        this.nextListener = nextListener;
    }


}
