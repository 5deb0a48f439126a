/*
 * Plays a metronome through one shared instance. start() ticks every 60000/bpm ms and plays a
 * strong sound on the last beat of each bar of pat beats and a weak sound on the others. It
 * reports the beat position to the single registered callback. The sound can be muted while the
 * beat keeps running.
 */
package com.pelvatec.android.assessment.home.step;

import android.os.CountDownTimer;

import com.pelvatec.android.assessment.setting.AudioPlayer;

public class RhythmManager {
    private boolean isOpenVoice = true;
    /**
     * One minute in milliseconds; start() runs for 60 of them, so the beat ends by itself after an
     * hour.
     */
    private static final int MIN = 1000 * 60;
    private CountDownTimer mCountDownTimer;
    private OnBeatCallback mOnBeatCallback;
    private RhythmManager(){

    }

    private static final RhythmManager INSTANCE = new RhythmManager();

    public static RhythmManager getInstance() {
        return INSTANCE;
    }

    public void start(int pat, int bpm){ //pat 一小节多少拍  bpm 一分钟多少拍
        // The interval uses integer division, e.g. bpm 96 gives 60000 / 96 = 625 ms between ticks.
        mCountDownTimer = new CountDownTimer(MIN * 60, MIN / bpm) {
            int current = 0;
            @Override
            public void onTick(long millisUntilFinished) {
                // With pat 4 the reported positions run 1, 2, 3, 0, 1 and so on; 0 marks the
                // strong beat, where the counter wraps.
                current++;
                if (current == pat){
                    current = 0;
                    if(isOpenVoice){
                        AudioPlayer.getInstance().play("rhythm_strong.mp3");
                    }
                }else {
                    if(isOpenVoice){
                        AudioPlayer.getInstance().play("rhythm_week.mp3");
                    }
                }
                if (mOnBeatCallback != null){
                    mOnBeatCallback.onBeat(current);
                }
            }

            @Override
            public void onFinish() {
            }
        };
        mCountDownTimer.start();
    }

    public boolean isOpenVoice() {
        return isOpenVoice;
    }

    public void openVoice() {
        isOpenVoice = true;
    }

    public void closeVoice() {
        isOpenVoice = false;
    }

    public void stop(){
        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
        mCountDownTimer = null;
    }

    public void setOnBeatCallback(OnBeatCallback onBeatCallback) {
        this.mOnBeatCallback = onBeatCallback;
    }

    public interface OnBeatCallback{
        void onBeat(int moment);
    }
}
