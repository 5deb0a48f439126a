package com.smart.android.ui.tools;

import android.os.Handler;
import android.os.Looper;

import com.smart.android.ui.BaseActivity;

/**
 * 倒计时界面
 * A 60 second countdown on the main thread: onTicking gets 60, 59, ... 1 once a second, then
 * reset() runs when it ends.
 */
public abstract class TimerActivity extends BaseActivity {

    private static final int COUNT_DOWN_SECONDS = 60;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mSecondsLeft;
    private boolean mOnCountDown;

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSecondsLeft <= 0) {
                mOnCountDown = false;
                reset();
                return;
            }
            onTicking(mSecondsLeft);
            mSecondsLeft--;
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Restarts from 60 if a countdown is already running.
     */
    public void startTimer() {
        mHandler.removeCallbacks(mTickRunnable);
        mSecondsLeft = COUNT_DOWN_SECONDS;
        mOnCountDown = true;
        mTickRunnable.run();
    }

    public boolean isOnCountDown() {
        return mOnCountDown;
    }

    /**
     * Stops the countdown without calling reset().
     */
    public void clear() {
        mHandler.removeCallbacks(mTickRunnable);
        mOnCountDown = false;
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mTickRunnable);
        mOnCountDown = false;
        super.onDestroy();
    }

    public abstract void onTicking(int secondsLeft);

    public abstract void reset();
}
