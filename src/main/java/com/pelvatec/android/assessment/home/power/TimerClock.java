/*
 * Measures elapsed time on a 10 ms tick and reports it, formatted as minutes:seconds:hundredths,
 * to a weakly held callback. In TIMER mode, the default, it reports the time since start(). In
 * COUNTDOWN mode it reports duration minus elapsed time, clamped at zero, and once zero is reached
 * it stops itself and calls onFinish. Each tick recomputes the time from
 * SystemClock.elapsedRealtime against the start stamp rather than by counting ticks. Set the
 * duration, in milliseconds, before start() for a countdown.
 */
package com.pelvatec.android.assessment.home.power;

import android.os.CountDownTimer;
import android.os.SystemClock;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 计时器
 */
public class TimerClock {
    /**
     * Defaults to counting up; mode is read on every tick.
     */
    private int mode = Mode.TIMER;
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
        int COUNTDOWN = 100;
        int TIMER = 101;
    }
    private static final int DELAY = 10;
    private CountDownTimer mCountDownTimer;
    private long mStart;
    /**
     * Countdown length in milliseconds; TIMER mode ignores it.
     */
    private long duration;
    /**
     * Last value passed to onTimer, already clamped to zero or more.
     */
    private long mTimerDuration;
    /**
     * Held weakly so a running clock does not keep its listener alive; onTick stops the clock once
     * the reference has been cleared.
     */
    private WeakReference<Callback> mCallbackWeakReference;

    public TimerClock(Callback callback) {
        mCallbackWeakReference = new WeakReference<>(callback);
    }

    public static String getFormatTime(long duration) {
        if (duration < 0) {
            duration = 0;
        }
        // Negative input is first clamped to 0. Example: 75230 ms gives 7523.0 % 100 = 23
        // hundredths and 75 s, which is 1 minute and 15 s, so the result is 01:15:23.
        int msec = (int) (duration * 0.1 % 100);//百分之一秒
        int sec = (int) (duration / 1000);//秒
        int minute = sec / 60;
        sec = sec % 60;
        try {
            return String.format(Locale.getDefault(), "%1$02d:%2$02d:%3$02d", minute, sec, msec);
        } catch (Exception e) {
            e.printStackTrace();
            return minute+":"+sec+"."+msec;
        }
    }

    public static String getFormatSecondTime(long duration) {
        if (duration < 0) {
            duration = 0;
        }
        // Drops whole minutes, so 75230 ms gives 15.23.
        int msec = (int) (duration * 0.1 % 100);//百分之一秒
        int sec = (int) (duration / 1000);//秒
        sec = sec % 60;
        try {
            return String.format(Locale.getDefault(), "%1$02d.%2$02d", sec, msec);
        } catch (Exception e) {
            e.printStackTrace();
            return sec + "."+msec;
        }
    }

    public void start() {
        // Integer.MAX_VALUE ms makes the platform timer run for weeks; in practice it ends only
        // through stop(), including the countdown's own stop at zero.
        mCountDownTimer = new CountDownTimer(Integer.MAX_VALUE, DELAY) {//2147483647
            @Override
            public void onTick(long millisUntilFinished) {
                if (mCallbackWeakReference.get() == null) {
                    stop();
                    return;
                }
                mTimerDuration = (SystemClock.elapsedRealtime() - mStart);
                if(mode == Mode.COUNTDOWN){
                    mTimerDuration = duration-mTimerDuration;
                }
                if(mTimerDuration<=0){
                    mTimerDuration = 0;
                }
                String formatTime = getFormatTime(mTimerDuration);
                mCallbackWeakReference.get().onTimer(mTimerDuration, formatTime);

                if (mode == Mode.COUNTDOWN && mTimerDuration==0){
                    stop();
                    mCallbackWeakReference.get().onFinish();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        mStart = 0;
        // The stamp is taken just before the timer starts, so the first tick measures from this
        // call.
        mStart = SystemClock.elapsedRealtime();
        mCountDownTimer.start();
    }

    public void stop() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Clearing the field makes a second stop() call, e.g. from onDestroyView, do nothing.
        mCountDownTimer = null;
        mStart = 0;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(@Mode int mode) {
        this.mode = mode;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTimerDuration() {
        return mTimerDuration;
    }

    public interface Callback {
        void onTimer(long duration, String formatTime);
        void onFinish();
    }
}
