/* Stand-in for the unserved GSYVideoPlayer 7.x: a FrameLayout showing GSYVideoManager's MediaPlayer on a TextureView,
 * with controls built in code over the layout of getLayoutId(), drag gestures for seek, volume and brightness, and a
 * full-screen copy of itself laid over the Activity's content. */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

public abstract class GSYBaseVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * The numbers match GSYVideoPlayer's, but this stub has no
     * CURRENT_STATE_PLAYING_BUFFERING_START (3); buffering only toggles the loading spinner
     * through onInfo and leaves the state at playing.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected SeekBar mProgressBar;
    protected boolean mChangePosition;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTask = this::updateProgress;
    private final Runnable mHideTask = this::hideAllWidget;

    private TextureView mTextureView;
    private Surface mSurface;
    private FrameLayout mThumbContainer;
    private LinearLayout mTopBar;
    private LinearLayout mBottomBar;
    private TextView mBackButton;
    private TextView mTitleView;
    private TextView mCurrentTimeView;
    private TextView mTotalTimeView;
    private TextView mFullscreenButton;
    private TextView mDialogView;
    private ImageView mStartButton;
    private ProgressBar mLoadingView;

    private String mUrl;
    private String mTitle;
    private float mSeekRatio = 1;
    private GSYSampleCallBack mVideoAllCallBack;
    private GSYVideoProgressListener mProgressListener;
    private long mSeekOnStart;
    private int mCurrentState = CURRENT_STATE_NORMAL;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mBufferPercent;

    private boolean mIfCurrentIsFullscreen;
    private GSYBaseVideoPlayer mNormalPlayer;
    private boolean mHidActionBar;
    private boolean mHidStatusBar;

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;
    private boolean mChangeVolume;
    private boolean mBrightness;
    private boolean mTouchingProgressBar;
    private int mDownPosition;
    private int mSeekTimePosition;
    private int mDownVolume;
    private float mDownBrightness;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Returns 0 in this stub, so nothing is inflated unless a subclass overrides it; in
     * GSYVideoPlayer this is abstract and StandardGSYVideoPlayer supplies its standard layout.
     */
    public int getLayoutId() {
        return 0;
    }

    protected void init(Context context) {
        float dp = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(Color.BLACK);

        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mThumbContainer = new FrameLayout(context);
        addView(mThumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // An inflated layout is only stacked over the texture here; unlike GSYVideoPlayer, none of
        // its views are found by id or wired to the controls built below.
        if (getLayoutId() != 0) LayoutInflater.from(context).inflate(getLayoutId(), this);

        mTopBar = new LinearLayout(context);
        mTopBar.setGravity(Gravity.CENTER_VERTICAL);
        mTopBar.setBackgroundColor(0x66000000);
        mBackButton = newText(context, 28, "‹");
        mBackButton.setPadding((int) (12 * dp), 0, (int) (12 * dp), 0);
        mBackButton.setVisibility(mIfCurrentIsFullscreen ? VISIBLE : GONE);
        mBackButton.setOnClickListener(v -> exitFullscreen());
        mTopBar.addView(mBackButton, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mTitleView = newText(context, 16, null);
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setPadding((int) (12 * dp), 0, (int) (12 * dp), 0);
        mTopBar.addView(mTitleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mTopBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * dp), Gravity.TOP));

        mBottomBar = new LinearLayout(context);
        mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        mBottomBar.setBackgroundColor(0x66000000);
        mBottomBar.setPadding((int) (8 * dp), 0, (int) (8 * dp), 0);
        mCurrentTimeView = newText(context, 12, "00:00");
        mBottomBar.addView(mCurrentTimeView);
        mProgressBar = new SeekBar(context);
        mProgressBar.setMax(100);
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTouchingProgressBar = true;
                mHandler.removeCallbacks(mHideTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTouchingProgressBar = false;
                MediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
                if (mediaPlayer != null && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
                    mediaPlayer.seekTo((int) ((long) seekBar.getProgress() * mediaPlayer.getDuration() / 100));
                }
                scheduleHide();
            }
        });
        mBottomBar.addView(mProgressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTotalTimeView = newText(context, 12, "00:00");
        mBottomBar.addView(mTotalTimeView);
        mFullscreenButton = newText(context, 14, mIfCurrentIsFullscreen ? "退出全屏" : "全屏");
        mFullscreenButton.setPadding((int) (12 * dp), 0, 0, 0);
        mFullscreenButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen) {
                exitFullscreen();
            } else {
                startWindowFullscreen(getContext(), true, true);
            }
        });
        mBottomBar.addView(mFullscreenButton, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(mBottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * dp), Gravity.BOTTOM));

        mStartButton = new ImageView(context);
        mStartButton.setOnClickListener(v -> clickStart());
        addView(mStartButton, new LayoutParams((int) (56 * dp), (int) (56 * dp), Gravity.CENTER));
        mLoadingView = new ProgressBar(context);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mDialogView = newText(context, 16, null);
        mDialogView.setBackgroundColor(0xAA000000);
        mDialogView.setPadding((int) (16 * dp), (int) (8 * dp), (int) (16 * dp), (int) (8 * dp));
        mDialogView.setVisibility(GONE);
        LayoutParams dialogParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        dialogParams.topMargin = (int) (56 * dp);
        addView(mDialogView, dialogParams);

        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    private static TextView newText(Context context, int sp, String text) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(sp);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        return textView;
    }

    public void setUp(String url, String title) {
        mUrl = url;
        mTitle = title;
        mTitleView.setText(title);
    }

    public void setThumbImageView(View view) {
        mThumbContainer.removeAllViews();
        mThumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSeekRatio(float seekRatio) {
        mSeekRatio = seekRatio;
    }

    public void setVideoAllCallBack(GSYSampleCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mProgressListener = listener;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public View getBackButton() {
        return mBackButton;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /**
     * Fixed to true in this stub, and the drag gestures in onTouchEvent never check it;
     * GSYVideoPlayer lets setIsTouchWiget turn those gestures off.
     */
    public boolean isTouchWiget() {
        return true;
    }

    public int getCurrentPositionWhenPlaying() {
        MediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
        if (mediaPlayer == null || (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PAUSE)) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public void startPlayLogic() {
        prepareVideo();
    }

    protected void startButtonLogic() {
        prepareVideo();
    }

    private void prepareVideo() {
        setStateAndUi(CURRENT_STATE_PREPAREING);
        GSYVideoManager.instance().prepare(getContext(), mUrl, mSurface, this);
    }

    private void clickStart() {
        MediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mediaPlayer.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            mediaPlayer.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startButtonLogic();
        }
    }

    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) return;
        MediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
        mediaPlayer.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        if (mSeekOnStart > 0) {
            mediaPlayer.seekTo((int) mSeekOnStart);
            mSeekOnStart = 0;
        }
    }

    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        mProgressBar.setProgress(100);
        MediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
        if (mProgressListener != null && mediaPlayer != null) {
            int duration = mediaPlayer.getDuration();
            mProgressListener.onProgress(100, mBufferPercent, duration, duration);
        }
    }

    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    public void onBufferingUpdate(int percent) {
        mBufferPercent = percent;
    }

    public void onInfo(int what) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mLoadingView.setVisibility(VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mLoadingView.setVisibility(GONE);
        }
    }

    public void onVideoSizeChanged(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        fitTexture();
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            GSYVideoManager.instance().getMediaPlayer().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoReset() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    private void setStateAndUi(int state) {
        mCurrentState = state;
        mHandler.removeCallbacks(mProgressTask);
        if (state == CURRENT_STATE_PLAYING) mHandler.post(mProgressTask);
        setKeepScreenOn(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PREPAREING);
        mThumbContainer.setVisibility(state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_AUTO_COMPLETE ? VISIBLE : INVISIBLE);
        mLoadingView.setVisibility(state == CURRENT_STATE_PREPAREING ? VISIBLE : GONE);
        mStartButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        showAllWidget();
    }

    private void updateProgress() {
        MediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
        if (mCurrentState != CURRENT_STATE_PLAYING || mediaPlayer == null || GSYVideoManager.instance().listener() != this) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        int progress = duration > 0 ? (int) ((long) position * 100 / duration) : 0;
        if (!mTouchingProgressBar) mProgressBar.setProgress(progress);
        mProgressBar.setSecondaryProgress(mBufferPercent);
        mCurrentTimeView.setText(CommonUtil.stringForTime(position));
        mTotalTimeView.setText(CommonUtil.stringForTime(duration));
        if (mProgressListener != null) mProgressListener.onProgress(progress, mBufferPercent, position, duration);
        mHandler.postDelayed(mProgressTask, 300);
    }

    private void showAllWidget() {
        mTopBar.setVisibility(VISIBLE);
        mBottomBar.setVisibility(mCurrentState == CURRENT_STATE_NORMAL ? INVISIBLE : VISIBLE);
        mStartButton.setVisibility(mCurrentState == CURRENT_STATE_PREPAREING ? INVISIBLE : VISIBLE);
        scheduleHide();
    }

    private void scheduleHide() {
        mHandler.removeCallbacks(mHideTask);
        if (mCurrentState == CURRENT_STATE_PLAYING) mHandler.postDelayed(mHideTask, 2500);
    }

    /**
     * Hides the bars and start button with nothing in their place; StandardGSYVideoPlayer instead
     * shows a thin bottom progress bar while its controls are hidden.
     */
    protected void hideAllWidget() {
        mTopBar.setVisibility(INVISIBLE);
        mBottomBar.setVisibility(INVISIBLE);
        mStartButton.setVisibility(INVISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mMoved = false;
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                if (!mMoved && (Math.abs(deltaX) > mTouchSlop || Math.abs(deltaY) > mTouchSlop)) {
                    mMoved = true;
                    startGesture(deltaX, deltaY);
                }
                if (mMoved) touchSurfaceMove(deltaX, deltaY, y);
                break;
            case MotionEvent.ACTION_UP:
                if (mChangePosition) {
                    GSYVideoManager.instance().getMediaPlayer().seekTo(mSeekTimePosition);
                } else if (!mMoved) {
                    if (mTopBar.getVisibility() == VISIBLE) {
                        hideAllWidget();
                    } else {
                        showAllWidget();
                    }
                }
                dismissProgressDialog();
                dismissVolumeDialog();
                dismissBrightnessDialog();
                break;
            case MotionEvent.ACTION_CANCEL:
                dismissProgressDialog();
                dismissVolumeDialog();
                dismissBrightnessDialog();
                break;
        }
        return true;
    }

    private void startGesture(float deltaX, float deltaY) {
        if (Math.abs(deltaX) >= Math.abs(deltaY)) {
            mChangePosition = mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE;
            mDownPosition = getCurrentPositionWhenPlaying();
        } else if (mDownX < getWidth() / 2f) {
            mBrightness = true;
            float brightness = CommonUtil.scanForActivity(getContext()).getWindow().getAttributes().screenBrightness;
            mDownBrightness = brightness < 0 ? 0.5f : brightness;
        } else {
            mChangeVolume = true;
            mDownVolume = audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        if (mChangePosition) {
            int duration = GSYVideoManager.instance().getMediaPlayer().getDuration();
            mSeekTimePosition = (int) Math.max(0, Math.min(duration, mDownPosition + deltaX * duration / (getWidth() * mSeekRatio)));
            showDialog(CommonUtil.stringForTime(mSeekTimePosition) + "/" + CommonUtil.stringForTime(duration));
        } else if (mChangeVolume) {
            AudioManager audioManager = audioManager();
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = Math.max(0, Math.min(max, mDownVolume - (int) (deltaY * max / getHeight())));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            showDialog("音量 " + volume * 100 / max + "%");
        } else if (mBrightness) {
            Window window = CommonUtil.scanForActivity(getContext()).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = Math.max(0.01f, Math.min(1f, mDownBrightness - deltaY / getHeight()));
            window.setAttributes(params);
            showDialog("亮度 " + (int) (params.screenBrightness * 100) + "%");
        }
    }

    private AudioManager audioManager() {
        return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private void showDialog(String text) {
        mDialogView.setText(text);
        mDialogView.setVisibility(VISIBLE);
    }

    /**
     * Each of the three dismiss methods hides the same shared text overlay in this stub, where
     * StandardGSYVideoPlayer closes a separate dialog for progress, volume and brightness.
     */
    protected void dismissProgressDialog() {
        mDialogView.setVisibility(GONE);
    }

    protected void dismissVolumeDialog() {
        mDialogView.setVisibility(GONE);
    }

    protected void dismissBrightnessDialog() {
        mDialogView.setVisibility(GONE);
    }

    /**
     * Lays the copy over the content without turning the screen; GSYVideoPlayer's full-screen
     * setup also creates its own OrientationUtils to rotate the Activity, which this stub leaves
     * to callers.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        full.setId(GSYVideoManager.FULLSCREEN_ID);
        full.mNormalPlayer = this;
        full.mHidActionBar = actionBar;
        full.mHidStatusBar = statusBar;
        if (actionBar) showActionBar(activity, false);
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        full.setUp(mUrl, mTitle);
        full.mSeekRatio = mSeekRatio;
        full.mVideoAllCallBack = mVideoAllCallBack;
        full.mProgressListener = mProgressListener;
        full.mSeekOnStart = mSeekOnStart;
        full.mVideoWidth = mVideoWidth;
        full.mVideoHeight = mVideoHeight;
        full.mBufferPercent = mBufferPercent;
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        GSYVideoManager.instance().setListener(full);
        full.setStateAndUi(mCurrentState);
        return full;
    }

    public void exitFullscreen() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (mHidActionBar) showActionBar(activity, true);
        if (mHidStatusBar) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mNormalPlayer.resolveNormalVideoShow(this, (ViewGroup) getParent(), (GSYVideoPlayer) this);
    }

    private static void showActionBar(Activity activity, boolean show) {
        if (!(activity instanceof AppCompatActivity)) return;
        ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
        if (bar == null) return;
        if (show) {
            bar.show();
        } else {
            bar.hide();
        }
    }

    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && vp != null) vp.removeView(oldF);
        int state = mCurrentState;
        if (gsyVideoPlayer != null) {
            state = gsyVideoPlayer.getCurrentState();
            mSeekOnStart = ((GSYBaseVideoPlayer) gsyVideoPlayer).mSeekOnStart;
        }
        GSYVideoManager.instance().setListener(this);
        GSYVideoManager.instance().setDisplay(mSurface);
        setStateAndUi(state);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
    }

    private void fitTexture() {
        if (mVideoWidth == 0 || mVideoHeight == 0 || getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.min((float) getWidth() / mVideoWidth, (float) getHeight() / mVideoHeight);
        mTextureView.setLayoutParams(new LayoutParams((int) (mVideoWidth * scale), (int) (mVideoHeight * scale), Gravity.CENTER));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::fitTexture);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (GSYVideoManager.instance().listener() == this) GSYVideoManager.instance().setDisplay(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (GSYVideoManager.instance().listener() == this) GSYVideoManager.instance().setDisplay(null);
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
