/*
 * Abstract fragment that ties a GSY video player to orientation handling and the fragment
 * lifecycle. Subclasses supply the player view, the option builder, the full-screen click action
 * and the auto-rotate choice. initVideoBuilderMode must run after the player view exists. It sets
 * IJK options on the global manager, creates OrientationUtils with rotation off, and hooks the
 * full-screen button. It then builds the options onto the player with callbacks that enable
 * rotation and set isPlay once playback is prepared. The lifecycle overrides pause playback, track
 * the pause state, and release videos on destroy only if playback ever started.
 */
package com.smart.android.videoplayer.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频详情基类
 */

public abstract class GSYVideoBaseFragment<T extends GSYBaseVideoPlayer> extends Fragment {

    //是否播放
    protected boolean isPlay;
    //是否暂停
    protected boolean isPause;

    /**
     * Null until initVideo runs. Most users null-check it, but showFull does not.
     */
    protected OrientationUtils orientationUtils;

    public abstract T getGSYVideoPlayer();

    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    public abstract void clickForFullScreen();

    /**
     * 是否启动旋转横屏，true表示启动
     */
    public abstract boolean getDetailOrientationRotateAuto();

    /**
     * 全屏时是否隐藏ActionBar
     */
    public boolean hideActionBarWhenFull() {
        return true;
    }

    /**
     * 全屏时是否隐藏状态栏
     */
    public boolean hideStatusBarWhenFull() {
        return true;
    }


    /**
     * 当前视频窗口大小和原来大小一致时，允许 autoFullWidth 的配置是否生效
     */
    public boolean isAutoFullWithSize() {
        return false;
    }

    /**
     * 开始播放
     */
    public void onMPrepared() {

    }

    /**
     * 点击开始播放
     */
    public void onMClickStartIcon() {

    }

    /**
     * 自动完成
     */
    public void onMAutoComplete() {

    }

    /**
     * setVideoOption runs first so the global manager holds the IJK options before the player is
     * built. OrientationUtils then starts disabled, and rotation is enabled only from onPrepared.
     */
    @SuppressWarnings({"unchecked", "ResultOfMethodCallIgnored"})
    public void initVideo() {
        setVideoOption();

        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(getActivity(), getGSYVideoPlayer());
        //初始化不打开外部的旋转
        orientationUtils.setEnable(false);

        //使用builder模式
        if (getGSYVideoPlayer().getFullscreenButton() != null) {
            // A full-screen click first turns the screen to landscape and then runs the subclass
            // hook.
            getGSYVideoPlayer().getFullscreenButton().setOnClickListener(view -> {
                showFull();
                clickForFullScreen();
            });
        }

    }

    public void initVideoBuilderMode() {
        initVideo();
        // The builder is fetched after initVideo so orientationUtils exists by the time the
        // callbacks fire.
        GSYVideoOptionBuilder gsyVideoOption = getGSYVideoOptionBuilder();
        //noinspection unchecked
        gsyVideoOption.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                // Fails with the given message if initialization was skipped. Rotation is then
                // enabled only when the subclass allows auto-rotate and isAutoFullWithSize is
                // false; with this class's default of false, that depends only on
                // getDetailOrientationRotateAuto.
                Objects.requireNonNull(orientationUtils, "initVideo() or initVideoBuilderMode() first");
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(getDetailOrientationRotateAuto() && !isAutoFullWithSize());
                isPlay = true;
                onMPrepared();
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                if (orientationUtils != null) {
                    // Returns the orientation helper to portrait when the player leaves
                    // full-screen.
                    orientationUtils.backToProtVideo();
                }
            }
        }).build(getGSYVideoPlayer());
    }

    /**
     * Dereferences orientationUtils without a check, so initVideo must have run first.
     * resolveByClick is called only when getIsLand() is not 1.
     */
    public void showFull() {
        //直接横屏
        if (orientationUtils.getIsLand() != 1) {
            orientationUtils.resolveByClick();
        }
    }

    /**
     * Opens window full-screen on the player and returns the new full-screen player instance,
     * using the two overridable hide flags.
     */
    protected GSYBaseVideoPlayer getLandPlayer() {
        //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
        return getGSYVideoPlayer().startWindowFullscreen(getActivity(), hideActionBarWhenFull(), hideStatusBarWhenFull());
    }

    /**
     * Resets orientation first, then returns if a window full-screen player was closed. Only when
     * there is none does it finish the host activity.
     */
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(getActivity())) {
            return;
        }
        getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared player manager before the pause state is recorded on the helper and
        // the field.
        GSYVideoManager.onPause();
        if (orientationUtils != null) {
            orientationUtils.setIsPause(true);
        }
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (orientationUtils != null) {
            orientationUtils.setIsPause(false);
        }
        //恢复播放
        isPause = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Videos are released only if playback was prepared at least once, because isPlay is set
        // only in onPrepared.
        if (isPlay) {
            GSYVideoManager.releaseAllVideos();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    /**
     * The options go to the GSYVideoManager singleton, so they apply to every player built
     * afterwards, not just this fragment's. They set RTSP over TCP, DNS cache clearing and
     * timeout, packet buffering off, and frame dropping.
     */
    private void setVideoOption() {
        List<VideoOptionModel> videoOptionModelList = new ArrayList<>();
//rtsp 设置
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp"));
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1));
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_timeout", -1));
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0));
        videoOptionModelList.add(new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1));

        GSYVideoManager.instance().setOptionModelList(videoOptionModelList);

    }

}
