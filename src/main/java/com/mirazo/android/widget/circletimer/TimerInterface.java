package com.mirazo.android.widget.circletimer;

/**
 * 计时器接口
 */
public interface TimerInterface {

    /**
     * 开始计时器
     */
    void startTimer();

    /**
     * 开始倒计时器
     */
    void startCountDownTimer();

    /**
     * 停止计时器
     */
    void stopTimer();

    /**
     * 重置计时器(一般在停止计时器后调用)
     * 1:将控件复原
     * 2:将内存数据重置
     * 一般流程:stopTimer() ---->  restTimer()
     */
    void restTimer();
}
