/* Stand-in for the unserved GSYVideoPlayer 7.x: playback progress in percent plus position and duration in ms. */
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
