package com.mirazo.android.widget.circletimer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 计时类型(正计时/倒计时)
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CircleTimerType {
    /**
     * 倒计时
     */
    int COUNTDOWN = 100;
    /**
     * 计时
     */
    int TIMING = 101;
}
