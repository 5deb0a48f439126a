/* Stand-in for the unserved GSYVideoPlayer 7.x: turns the Activity between portrait and landscape, on request or,
 * when enabled, following the device sensor. */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {

    private final Activity mActivity;
    private final OrientationEventListener mOrientationEventListener;
    private boolean mIsPause;
    private int mIsLand;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer gsyVideoPlayer) {
        mActivity = activity;
        // Unlike GSYVideoPlayer, this listener stays off until setEnable(true), and both sideways
        // tilts give landscape 1, never reverse landscape.
        mOrientationEventListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (mIsPause || rotation == ORIENTATION_UNKNOWN) return;
                if ((rotation >= 60 && rotation <= 120) || (rotation >= 240 && rotation <= 300)) {
                    if (mIsLand == 0) setLand(1);
                } else if (rotation <= 30 || rotation >= 330) {
                    if (mIsLand != 0) setLand(0);
                }
            }
        };
    }

    public void setEnable(boolean enable) {
        if (enable) {
            mOrientationEventListener.enable();
        } else {
            mOrientationEventListener.disable();
        }
    }

    public void setIsPause(boolean isPause) {
        mIsPause = isPause;
    }

    public int getIsLand() {
        return mIsLand;
    }

    public void resolveByClick() {
        setLand(mIsLand == 0 ? 1 : 0);
    }

    public void backToProtVideo() {
        if (mIsLand != 0) setLand(0);
    }

    public void releaseListener() {
        mOrientationEventListener.disable();
    }

    private void setLand(int land) {
        mIsLand = land;
        mActivity.setRequestedOrientation(land == 0
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
