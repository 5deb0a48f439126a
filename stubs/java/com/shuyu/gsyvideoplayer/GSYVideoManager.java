/* Stand-in for the unserved GSYVideoPlayer 7.x: owns the one android.media.MediaPlayer and forwards its events to
 * the player view showing it; ijkplayer options are kept but MediaPlayer takes none of them. */
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.View;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.List;

public class GSYVideoManager {

    /**
     * The real GSYVideoManager takes this id from a fixed library resource, but here
     * View.generateViewId() picks it when the class first loads, so backFromWindowFull only finds
     * a full-screen player that was given this same field's value as its id.
     */
    public static final int FULLSCREEN_ID = View.generateViewId();

    private static GSYVideoManager sInstance;

    private MediaPlayer mMediaPlayer;
    private GSYBaseVideoPlayer mListener;
    private List<VideoOptionModel> mOptionModelList;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) sInstance = new GSYVideoManager();
        return sInstance;
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        mOptionModelList = optionModelList;
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public GSYBaseVideoPlayer listener() {
        return mListener;
    }

    public void setListener(GSYBaseVideoPlayer listener) {
        mListener = listener;
    }

    public void setDisplay(Surface surface) {
        if (mMediaPlayer != null) mMediaPlayer.setSurface(surface);
    }

    public void prepare(Context context, String url, Surface surface, GSYBaseVideoPlayer listener) {
        if (mListener != null && mListener != listener) mListener.onVideoReset();
        releaseMediaPlayer();
        mListener = listener;
        MediaPlayer mediaPlayer = new MediaPlayer();
        mMediaPlayer = mediaPlayer;
        mediaPlayer.setOnPreparedListener(mp -> mListener.onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> mListener.onAutoCompletion());
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> mListener.onBufferingUpdate(percent));
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> mListener.onVideoSizeChanged(width, height));
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            mListener.onInfo(what);
            return false;
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            releaseMediaPlayer();
            mListener.onError(what, extra);
            return true;
        });
        mediaPlayer.setSurface(surface);
        try {
            mediaPlayer.setDataSource(context, Uri.parse(url));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            releaseMediaPlayer();
            listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public static boolean backFromWindowFull(Context context) {
        View full = CommonUtil.scanForActivity(context).findViewById(FULLSCREEN_ID);
        if (full instanceof GSYBaseVideoPlayer) {
            ((GSYBaseVideoPlayer) full).exitFullscreen();
            return true;
        }
        return false;
    }

    public static void onPause() {
        if (instance().mListener != null) instance().mListener.onVideoPause();
    }

    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        if (manager.mListener != null) manager.mListener.onVideoReset();
        manager.releaseMediaPlayer();
        manager.mListener = null;
    }
}
