/*
 * Drives CircleTimerView with real elapsed time: start() runs a CountDownTimer that ticks every 10
 * ms and pushes SystemClock.elapsedRealtime() minus the start instant into setProcess. Each tick
 * compares the same elapsed value against getMax, and when a completion listener is registered it
 * stops the timer and calls the listener. create applies a Builder's mode, ring scale, countdown
 * length, start position and listener to the view. Stopping discards the CountDownTimer, so each
 * start builds a fresh one and measures from zero again.
 */
package com.mirazo.android.widget.circletimer;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;

import java.io.Serializable;

/**
 * 时间控制条,模仿计时器
 */
public class TimekeepView extends CircleTimerView implements TimerInterface {
    /**
     * 默认按照10毫秒进行刷新
     */
    private static final int delay = 10;
    /**
     * 单次任务的起始时间
     */
    private long mStart;
    /**
     * 已经历的时间
     */
    private long duration;
    /**
     * Set only through create; when it is non-null, a tick ends the run once elapsed time reaches
     * max, in either timing mode.
     */
    private OnCountDownCompleteListener onCountDownCompleteListener;
    private CountDownTimer mCountDownTimer;
    private static final int MSG = 0x3E9;

    public TimekeepView(Context context) {
        super(context);
    }

    public TimekeepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimekeepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A timer length of Integer.MAX_VALUE ms keeps onFinish out of reach in practice, and the
     * progress comes from the elapsed-time sum in each tick, not from the timer's remaining time.
     */
    private void start() {
        if (mCountDownTimer == null) {
            //2147483647毫秒,约24天
            mCountDownTimer = new CountDownTimer(Integer.MAX_VALUE, delay) {
                @Override
                public void onTick(long millisUntilFinished) {
                    //经历时间=当前时间-开始时间
                    duration = SystemClock.elapsedRealtime() - mStart;
                    setProcess(duration);
                    //倒计时回调
                    if (onCountDownCompleteListener != null) {
                        // getMax is the countdown length after initCountDown, so a countdown stops
                        // when its remaining text reaches 00:00.00.
                        if (duration >= getMax()) {
                            stop();
                            onCountDownCompleteListener.onComplete();
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            };
        }
        mStart = 0;
        // Progress restarts from zero here, so earlier elapsed time and any startTime given to
        // create are replaced by the first tick.
        mStart = SystemClock.elapsedRealtime();
        mCountDownTimer.start();
    }

    private void stop() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Nulling forces start to build a new timer; duration keeps its last value, so
        // getCurrentTime still reports it after stop or restTimer until the next tick.
        mCountDownTimer = null;
        mStart = 0;
    }

    @Override
    public void startTimer() {
        // Both start methods run the same clock, and the display mode comes only from the timeType
        // set through create or setTimeType.
        start();
    }

    @Override
    public void startCountDownTimer() {
        start();
    }

    public void create(Builder param) {
        if (param == null) {
            return;
        }
        setTimeType(param.timeType);
        // A zero or negative circleMax leaves the view's max unchanged; a positive countdown max
        // is applied after it and replaces it when both are set.
        if (param.circleMax > 0) {
            setMax(param.circleMax);
        }
        if (param.max > 0) {
            initCountDown(param.max);
        }
        // A startTime below 10 is ignored; setProcess branches on timeType, which is why
        // setTimeType runs first.
        if (param.startTime >= 10) {
            setProcess(param.startTime);
        }

        if (param.completeListener != null) {
            onCountDownCompleteListener = param.completeListener;
        }
    }

    @Override
    public void stopTimer() {
        stop();
    }

    public void reStartTimer() {
        // Acts only when timeType is one of the two known constants, and does nothing otherwise.
        if (getTimeType() == CircleTimerType.COUNTDOWN ||
                getTimeType() == CircleTimerType.TIMING) {
            restTimer();
            start();
        }
    }

    @Override
    public void restTimer() {
        stop();
        rest();
    }

    public long getCurrentTime() {
        return duration;
    }

    /**
     * When it receives MSG, it repeats the same elapsed-time and completion logic as a timer tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG) {
                //经历时间=当前时间-开始时间
                duration = SystemClock.elapsedRealtime() - mStart;
                setProcess(duration);
                //倒计时回调
                if (onCountDownCompleteListener != null) {
                    if (duration >= getMax()) {
                        stop();
                        onCountDownCompleteListener.onComplete();
                    }
                }
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the timer and drops the handler and listener so that no tick reaches a detached
        // view, while the parent call recycles the bitmap.
        stop();
        handler = null;
        onCountDownCompleteListener = null;
    }

    /**
     * Collects the parameters for create, and numeric fields left unset stay 0, which create
     * treats as not given.
     */
    public static class Builder implements Serializable {
        /**
         * 计时类型
         */
        private int timeType;
        //圆环的最大值
        private long circleMax;
        /**
         * 倒计时的起始时间(>0)
         */
        private long max;
        /**
         * 初始化计时时间(>=10)--开始时间
         */
        private long startTime;
        /**
         * 倒计时监听的回调
         */
        private OnCountDownCompleteListener completeListener;

        /**
         * @param timeType 设置计时类型
         */
        public Builder(@CircleTimerType int timeType) {
            this.timeType = timeType;
        }

        /**
         * @param max 圆环的最大值(>0)
         */
        public Builder setCircleMax(long max) {
            this.circleMax = max;
            return this;
        }

        /**
         * @param max 倒计时的起始时间(>0),正计时不需要设置这项值
         */
        public Builder setMax(long max) {
            this.max = max;
            return this;
        }

        /**
         * @param startTime 初始化计时时间(>=10)--开始时间
         */
        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setCompleteListener(OnCountDownCompleteListener listener) {
            this.completeListener = listener;
            return this;
        }
    }
}
