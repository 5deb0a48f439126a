/* Stand-in for the unserved GSYVideoPlayer 7.x: player events a caller may override; objects are title and player. */
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {

    public void onPrepared(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
