/*
 * A bar of five buttons (failure, start, stop, again, next) whose visibility depends only on the
 * int state. The setState2* methods assign a state and call refreshState right away. Clicks also
 * change the state and notify OnViewButtonClickListener, then OnViewStateChangeListener with the
 * old and new values. onClick does not call refreshState, so after a click the buttons keep their
 * old visibility until the host calls nextState() or a setter.
 */
package com.pelvatec.android.assessment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.pelvatec.android.assessment.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @description 评测操作按钮栏，按状态切换失败、开始、结束、重测、下一轮按钮的显示
 */
public class AssessmentOperaLayout extends LinearLayout implements View.OnClickListener {


    @IntDef({State.IDLE_START, State.STARTED_END, State.FINISH, State.END, State.IDLE_START_FAIL_RETRY, State.STARTED_END_WITH_FAILURE,
            State.STARTED_END_WITH_FAILURE, State.FINISH_FAILURE_RETRY, State.IDLE_START_FAIL_START})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        // Shows only start.
        int IDLE_START = 100;

        // Shows failure, stop and again.
        int IDLE_START_FAIL_RETRY = 10;

        // Shows failure and start.
        int IDLE_START_FAIL_START = 0;

        // Shows only stop. This is the one state isAssessmenting() reports as true.
        int STARTED_END = 110;

        // Shows failure and stop.
        int STARTED_END_WITH_FAILURE = 105;

        // Shows again and next.
        int END = 115;

        // Shows again and next. Here next leads to the summary instead of a new round.
        int FINISH = 120;

        // Shows failure, again and next.
        int FINISH_FAILURE_RETRY = 125;

    }

    /**
     * The bar starts in IDLE_START, and init() renders it, so a new bar shows only start.
     */
    private int state = State.IDLE_START;
    private OnViewStateChangeListener mOnViewStateChangeListener;
    private OnViewButtonClickListener mOnViewButtonClickListener;

    private TextView mFailureView;
    private TextView mStartView;
    private TextView mStopView;
    private TextView mAgainView;
    private TextView mNextRoundView;


    public AssessmentOperaLayout(Context context) {
        super(context);
        init();
    }

    public AssessmentOperaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }


    /**
     * Both constructors call this. The layout is inflated with this as its root, so the five
     * TextViews become children of the bar and can be found right after.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_assessment_opera_layout, this);

        mFailureView = findViewById(R.id.tv_failure);
        mStartView = findViewById(R.id.tv_start);
        mStopView = findViewById(R.id.tv_stop);
        mAgainView = findViewById(R.id.tv_again);
        mNextRoundView = findViewById(R.id.tv_next);
        mFailureView.setOnClickListener(this);
        mStartView.setOnClickListener(this);
        mStopView.setOnClickListener(this);
        mAgainView.setOnClickListener(this);
        mNextRoundView.setOnClickListener(this);

        refreshState();
    }


    /**
     * Each button is VISIBLE in the states listed for it and GONE otherwise, so hidden buttons
     * take no space.
     */
    private void refreshState() {
        mFailureView.setVisibility((State.IDLE_START_FAIL_START == state || State.STARTED_END_WITH_FAILURE == state || State.FINISH_FAILURE_RETRY == state || State.IDLE_START_FAIL_RETRY == state) ? View.VISIBLE : View.GONE);

        mStartView.setVisibility((State.IDLE_START == state || State.IDLE_START_FAIL_START == state) ? View.VISIBLE : View.GONE);

        mStopView.setVisibility((State.STARTED_END == state || State.STARTED_END_WITH_FAILURE == state || State.IDLE_START_FAIL_RETRY == state) ? View.VISIBLE : View.GONE);


        mAgainView.setVisibility((State.END == state || State.FINISH == state || State.IDLE_START_FAIL_RETRY == state || State.FINISH_FAILURE_RETRY == state) ? View.VISIBLE
                : View.GONE);

        mNextRoundView.setVisibility((State.END == state || State.FINISH == state || State.FINISH_FAILURE_RETRY == state) ? View.VISIBLE : View.GONE);
    }

    /**
     * Does not change the state. It only redraws the current one, which is what makes a state set
     * in onClick appear on screen.
     */
    public void nextState() {
        refreshState();
    }

    public void setState2StartWithFailure() {
        this.state = State.IDLE_START_FAIL_START;
        refreshState();
    }

    public void setState2Start() {
        this.state = State.IDLE_START;
        refreshState();
    }

    public void setState2Started() {
        this.state = State.STARTED_END;
        refreshState();
    }

    public void setState2StartedWithFailure() {
        this.state = State.STARTED_END_WITH_FAILURE;
        refreshState();
    }

    public void setState2StartedWithFailureRetry() {
        this.state = State.IDLE_START_FAIL_RETRY;
        refreshState();
    }

    public void setState2End() {
        this.state = State.END;
        refreshState();
    }

    public void setState2Finish() {
        this.state = State.FINISH;
        refreshState();
    }

    public void setState2FinishFailureRetry() {
        this.state = State.FINISH_FAILURE_RETRY;
        refreshState();
    }

    @SuppressWarnings("WrongConstant")
    @State
    public int getState() {
        return state;
    }

    /**
     * True only for STARTED_END. STARTED_END_WITH_FAILURE and IDLE_START_FAIL_RETRY also show
     * stop, yet return false.
     */
    public boolean isAssessmenting() {
        return state == State.STARTED_END;
    }

    @Override
    public void onClick(View viw) {
        // oldState is captured first so the state listener can report the change. For a view id
        // outside the switch, old and new are the same.
        int oldState = state;
        switch (viw.getId()) {
            default:
                break;

            //正常情况切换至开始后的状态
            case R.id.tv_start:
                // The state is assigned before the callback, so getState() inside
                // onStartButtonClick already returns STARTED_END.
                this.state = State.STARTED_END;
                if (mOnViewButtonClickListener != null) {
                    mOnViewButtonClickListener.onStartButtonClick(this);
                }
                break;

            //切换至再次测试的状态
            case R.id.tv_again:
                this.state = State.IDLE_START;
                if (mOnViewButtonClickListener != null) {
                    mOnViewButtonClickListener.onRetryButtonClick(this);
                }
                break;

            //下一轮
            case R.id.tv_next:
                //当前状态为完成，显示查看评测报告
                if (this.state == State.FINISH) {
                    if (mOnViewButtonClickListener != null) {
                        mOnViewButtonClickListener.onSummaryButtonClick(this);
                    }
                } else {
                    this.state = State.IDLE_START;
                    if (mOnViewButtonClickListener != null) {
                        mOnViewButtonClickListener.onNextRoundButtonClick(this);
                    }
                }
                break;


            //手动结束
            case R.id.tv_stop:
                // Stop goes to END from any state that shows it, and END offers again and next
                // once redrawn.
                this.state = State.END;
                if (mOnViewButtonClickListener != null) {
                    mOnViewButtonClickListener.onStopButtonClick(this);
                }
                break;

            //失败，切换至完成状态
            case R.id.tv_failure:
                // Failure jumps to FINISH from any state. A later next click then leads to
                // onSummaryButtonClick instead of a new round.
                this.state = State.FINISH;
                if (mOnViewButtonClickListener != null) {
                    mOnViewButtonClickListener.onFailureButtonClick(this);
                }
                break;
        }

        // Fires after the button callback and on every click, even when nothing changed. For
        // example, next in FINISH reports 120 to 120.
        if (mOnViewStateChangeListener != null) {
            mOnViewStateChangeListener.onViewStateChanged(this, oldState, this.state);
        }

    }


    public void setStartView(String text) {
        if (mStartView != null) {
            mStartView.setText(text);
        }
    }

    public void setStartViewEnabled(boolean enabled) {
        if (mStartView != null) {
            mStartView.setEnabled(enabled);
        }
    }

    public void setStopView(String text) {
        if (mStopView != null) {
            mStopView.setText(text);
        }
    }

    public void setNextRoundView(String text) {
        if (mNextRoundView != null) {
            mNextRoundView.setText(text);
        }
    }

    public void setAgainView(String text) {
        if (mAgainView != null) {
            mAgainView.setText(text);
        }
    }

    /**
     * Takes a color value, not a resource id. setStopViewBackgroundResource is the variant for a
     * drawable resource.
     */
    public void setStartViewBackground(int bgColor) {
        if (mStartView != null) {
            mStartView.setBackgroundColor(bgColor);
        }
    }

    public void setStopViewBackground(int bgColor) {
        if (mStopView != null) {
            mStopView.setBackgroundColor(bgColor);
        }
    }

    public void setStopViewBackgroundResource(int bg) {
        if (mStopView != null) {
            mStopView.setBackgroundResource(bg);
        }
    }

    public void setNextRoundViewBackground(int bgColor) {
        if (mNextRoundView != null) {
            mNextRoundView.setBackgroundColor(bgColor);
        }
    }

    public void setAgainViewBackground(int bgColor) {
        if (mAgainView != null) {
            mAgainView.setBackgroundColor(bgColor);
        }
    }


    /**
     * Only one listener of each kind is kept, so setting a new one replaces the previous one.
     * Passing null turns the notifications off.
     */
    public void setOnViewStateChangeListener(OnViewStateChangeListener mOnViewStateChangeListener) {
        this.mOnViewStateChangeListener = mOnViewStateChangeListener;
    }

    public void setOnViewButtonClickListener(OnViewButtonClickListener mOnViewButtonClickListener) {
        this.mOnViewButtonClickListener = mOnViewButtonClickListener;
    }

    public interface OnViewButtonClickListener {
        /**
         * 下一轮按钮点击后的回调
         */
        void onNextRoundButtonClick(AssessmentOperaLayout view);

        /**
         * 重测按钮点击后的回调
         */
        void onRetryButtonClick(AssessmentOperaLayout view);

        /**
         * 失败按钮点击后的回调
         */
        void onFailureButtonClick(AssessmentOperaLayout view);

        /**
         * 开始按钮点击后的回调
         */
        void onStartButtonClick(AssessmentOperaLayout view);

        /**
         * 结束按钮点击后的回调
         */
        void onStopButtonClick(AssessmentOperaLayout view);


        /**
         * 完成状态下点击下一轮按钮后的回调
         */
        void onSummaryButtonClick(AssessmentOperaLayout view);
    }

    public interface OnViewStateChangeListener {
        /**
         * 按钮点击后状态变化的回调
         */
        void onViewStateChanged(AssessmentOperaLayout view, @State int oldState, @State int newState);
    }
}
