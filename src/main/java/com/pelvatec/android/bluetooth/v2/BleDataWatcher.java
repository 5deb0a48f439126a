/*
 * Runs one periodic check task on a Timer that is created when first needed. The task runs first
 * after 4 s and then every 5 s, until stop cancels both the task and the timer.
 */
package com.pelvatec.android.bluetooth.v2;

import java.util.Timer;
import java.util.TimerTask;

public final class BleDataWatcher {
    private Timer mTimer = null;
    private TimerTask mTimerTask;

    public void start(TimerTask timerTask) {
        this.mTimerTask = timerTask;
        if (mTimer == null) mTimer = new Timer();
        // 延迟4秒后，每隔5秒执行一次检查任务
        mTimer.schedule(timerTask, 4000, 5000);
    }

    public void stop() {
        if (mTimerTask != null) mTimerTask.cancel();
        mTimerTask = null;
        // 停止定时器
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        // Dropping the cancelled Timer is required because a cancelled java.util.Timer rejects new
        // schedules, so the next start builds a fresh one.
        mTimer = null;
    }
}
