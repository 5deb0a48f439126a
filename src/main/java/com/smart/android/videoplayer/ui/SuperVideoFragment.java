/*
 * Video fragment that drives a SuperVideoPlayer from a SuperBuilder. newInstance stores the
 * builder in the arguments. onViewCreated finds the player view, then calls initUI and initData,
 * and initData passes the stored builder to builderVideo. builderVideo sets up the back and next
 * buttons, a progress watcher and speed control, then runs the base class's initVideoBuilderMode
 * and optionally starts playback. Player options mix superBuilder values with the global
 * SuperVideoManager defaults. onNextStep, onRecordTime and onCompleted are empty hooks for
 * subclasses to override.
 */
package com.smart.android.videoplayer.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.smart.android.utils.Logger;
import com.smart.android.videoplayer.R;
import com.smart.android.videoplayer.SuperVideoManager;

public class SuperVideoFragment extends GSYVideoBaseFragment<SuperVideoPlayer> {
    /**
     * Argument key under which newInstance stores the builder and initData reads it.
     */
    public static final String EXERT_DATA = "SuperBuilder";
    protected SuperBuilder superBuilder;

    public static SuperVideoFragment newInstance(SuperBuilder superBuilder) {
        SuperVideoFragment fragment = new SuperVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXERT_DATA, superBuilder);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An instance made here has no arguments, so initData does nothing and builderVideo must be
     * called by hand after the view exists.
     */
    public static SuperVideoFragment newInstance() {
        return new SuperVideoFragment();
    }

    protected int layout() {
        return R.layout.fragment_base_video;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(getClass().getName() + " -> onCreate()");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only a positive layout id. A subclass returning 0 or less falls back to the
        // parent's view.
        if (layout() > 0) {
            return inflater.inflate(layout(), container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Assigned in onViewCreated, so builderVideo and the option methods need the view to exist
     * first.
     */
    private SuperVideoPlayer mSupervideo;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSupervideo = view.findViewById(R.id.supervideo);
        initUI(view);
        initData(view);
    }

    protected void initUI(View view) {
    }

    protected void initData(View view) {
        if (getArguments() != null && getArguments().containsKey(EXERT_DATA)) {
            SuperBuilder builder = (SuperBuilder) getArguments().getSerializable(EXERT_DATA);
            builderVideo(builder);
        }
    }

    protected void onNextStep() {

    }

    protected void onRecordTime(long time) {

    }

    protected void onCompleted() {

    }

    public void builderVideo(SuperBuilder superBuilder) {
        this.superBuilder = superBuilder;
        // Null is replaced by a default builder, so later code can read this.superBuilder without
        // checks.
        if (superBuilder == null) {
            this.superBuilder = new SuperBuilder();
        }
        if (this.superBuilder.showBack) {
            mSupervideo.getBackButton().setVisibility(View.VISIBLE);
            // The back button finishes the host activity directly, skipping the fragment's
            // onBackPressed.
            mSupervideo.getBackButton().setOnClickListener(v -> getActivity().finish());
        } else {
            mSupervideo.getBackButton().setVisibility(View.GONE);
        }
        // The next control shows only for nextId > 0, e.g. nextId 0 hides it.
        mSupervideo.showNext(this.superBuilder.nextId > 0);
        mSupervideo.setNextListener(() -> {
            onNextStep();
        });
        mSupervideo.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            // Held per listener, so onCompleted fires once per builderVideo call. For example,
            // progress reports of 95 and then 97 trigger it only on 95.
            private boolean playDone;

            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                if (progress >= 95 && !playDone) {
                    playDone = true;
                    onCompleted();
                }
            }
        });
        mSupervideo.enableSpeed(this.superBuilder.canSpeed);
        // Runs after this.superBuilder is assigned, because getGSYVideoOptionBuilder reads url,
        // title and imageUrl from it.
        initVideoBuilderMode();
        if (this.superBuilder.isAutoPlay) {
            getGSYVideoPlayer().startPlayLogic();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // super.onPause pauses the manager first. The position is recorded only if playback was
        // ever prepared.
        if (isPlay) {
            onRecordTime(getGSYVideoPlayer().getCurrentPositionWhenPlaying());
        }
    }

    @Override
    public void onMPrepared() {
        super.onMPrepared();
        // Seeks to the saved start, then zeroes it so a later prepare does not seek again.
        mSupervideo.setSeekTime(superBuilder.startTime);
        superBuilder.startTime = 0L;
    }

    @Override
    public SuperVideoPlayer getGSYVideoPlayer() {
        return mSupervideo;
    }

    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        GSYVideoOptionBuilder builder = new GSYVideoOptionBuilder();
        // A cover view is added only for a non-empty imageUrl, and it is filled through the global
        // image loader.
        if (!TextUtils.isEmpty(superBuilder.imageUrl)) {
            //设置视频背景
            ImageView imageView = new ImageView(getActivity());
            loadCover(imageView, superBuilder.imageUrl);
            builder.setThumbImageView(imageView);
        }
        // Fallbacks used when SuperVideoManager.init was never called. Full-screen animation is
        // off here even though VideoBuilder itself defaults it to true.
        boolean mShowFullAnimation = false;
        boolean mCacheWithPlay = false;
        boolean mNeedLockFull = true;
        SuperVideoManager.VideoBuilder defaultBuilder = SuperVideoManager.getmVideoBuilder();
        if (defaultBuilder != null) {
            mShowFullAnimation = defaultBuilder.mShowFullAnimation;
            mCacheWithPlay = defaultBuilder.mCacheWithPlay;
            mNeedLockFull = defaultBuilder.mNeedLockFull;
        }
        //增加title
        return builder.setUrl(superBuilder.url)
                .setCacheWithPlay(mCacheWithPlay)
                .setVideoTitle(superBuilder.title)
                .setAutoFullWithSize(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setShowFullAnimation(mShowFullAnimation)
                .setNeedLockFull(mNeedLockFull)
                .setSeekRatio(2);
    }

    @Override
    public void clickForFullScreen() {
        // The landscape player is a separate instance, so speed, next visibility and the next
        // listener are applied again to it. A null result leaves it unchanged.
        SuperVideoPlayer landPlayer = (SuperVideoPlayer) getLandPlayer();
        if (landPlayer == null) {
            return;
        }
        landPlayer.enableSpeed(superBuilder.canSpeed);
        landPlayer.showNext(superBuilder.nextId > 0);
        landPlayer.setNextListener(() -> {
            onNextStep();
        });
    }

    private void loadCover(ImageView imageView, String url) {
        // Without a registered loader the cover ImageView stays empty.
        SuperVideoManager.VideoImagerLoader loader = SuperVideoManager.getVideoImagerLoader();
        if (loader != null) {
            loader.displayImage(getActivity(), url, imageView);
        }
    }

    @Override
    public boolean getDetailOrientationRotateAuto() {
        return false;
    }
}
