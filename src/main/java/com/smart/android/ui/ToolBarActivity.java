/*
 * Base activity that connects an AppCompat Toolbar from the layout to the support action bar. It
 * drives a custom title TextView and a right-side action that is either a text Button or an
 * ImageButton. Subclasses call initUI() after setting their content view: it runs initActionBar()
 * to look up the views, then ButterKnife.bind. Each setter checks its view for null, so a layout
 * without one of these ids turns those calls into no-ops. A lazily created LoadingDialog is shown
 * and hidden through showLoading and dismissLoading, which ToolbarFragment also calls on its host.
 */
package com.smart.android.ui;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.smart.android.dialog.LoadingDialog;

public class ToolBarActivity extends AppCompatActivity {

    private TextView mTitleView;
    private Toolbar mToolbar;
    private ImageButton mNextImage;
    private Button mNextView;

    /**
     * True means the text Button is the current next action and false means the ImageButton;
     * setNextShown reads this to choose which one becomes visible.
     */
    private boolean enableNextText = true;

    protected LoadingDialog mLoadingDialog;

    /**
     * Must run after setContentView, since it searches the activity layout. If the toolbar id is
     * not a Toolbar, mToolbar stays null and no action bar is installed, but the title and next
     * views are still looked up. The up arrow shows only when preListener is non-null, so a
     * setBackListener(null) before this call hides it.
     */
    protected void initActionBar() {
        mTitleView = findViewById(R.id.tv_toolbar_title);
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar instanceof Toolbar) {
            mToolbar = (Toolbar) toolbar;
        }

        mNextImage = findViewById(R.id.image_toolbar_next);
        mNextView = findViewById(R.id.btn_toolbar_next);

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(preListener != null);
                mToolbar.setNavigationOnClickListener(preListener);
            }
        }
    }

    public void initData() {

    }

    public void initUI() {
        initActionBar();
        ButterKnife.bind(this);
    }

    /**
     * Takes a color value, not a resource id, unlike setTitleTextColor and setNextColor, which
     * resolve ids through ContextCompat.
     */
    public void setToolbarBackgroundColor(int color) {
        if (mToolbar == null) {
            return;
        }
        mToolbar.setBackgroundColor(color);
    }

    protected void setTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    public void setTitleTextColor(int colorId) {
        if (mTitleView != null) {
            mTitleView.setTextColor(ContextCompat.getColor(this, colorId));
        }
    }

    /**
     * size is scaled by getScaleSize and applied as pixels, e.g. 16 at scaledDensity 2.0 becomes
     * 32 px.
     */
    public void setTitleTextSize(int size) {
        if (mTitleView != null) {
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaleSize(size));
        }
    }

    public float getScaledDensity() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.scaledDensity;
    }

    /**
     * Truncates rather than rounds: 15 at scaledDensity 1.5 gives 22.5, returned as 22.
     */
    public int getScaleSize(int size) {
        return (int) (size * getScaledDensity());
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public int getColorById(int resId) {
        return ContextCompat.getColor(this, resId);
    }

    public int getColorByString(String color) {
        return Color.parseColor(color);
    }

    public void setBackEnable(boolean enable) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enable);
        }
    }

    public void setBackImage(int resId) {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(resId);
        }
    }

    public void setNextText(int resId) {
        setNextText(getString(resId));
    }

    public void setNextText(String text) {
        if (mNextView != null) {
            enableNextText = true;
            mNextView.setVisibility(View.VISIBLE);
            mNextView.setText(text);
        }
        if (mNextImage != null) {
            mNextImage.setVisibility(View.GONE);
        }
    }

    public void setNextColor(int color) {
        if (mNextView != null) {
            mNextView.setTextColor(getColorById(color));
        }
    }

    /**
     * Switches to image mode and hides the text Button; the flag is cleared even when the
     * ImageButton is missing.
     */
    public void setNextImage(int resId) {
        if (mNextImage != null) {
            mNextImage.setVisibility(View.VISIBLE);
            mNextImage.setImageResource(resId);
        }
        enableNextText = false;
        if (mNextView != null) {
            mNextView.setVisibility(View.GONE);
        }
    }

    /**
     * The text button shows only when enable is true and text mode is on. The image shows only
     * when enable is true and text mode is off.
     */
    public void setNextShown(boolean enable) {
        if (mNextImage != null) {
            mNextImage.setVisibility((enable && !enableNextText) ? View.VISIBLE : View.GONE);
        }
        if (mNextView != null) {
            mNextView.setVisibility(((enable && enableNextText) ? View.VISIBLE : View.GONE));
        }
    }

    public void setNextEnable(boolean enable) {
        if (mNextImage != null) {
            mNextImage.setEnabled(enable);
        }
        if (mNextView != null) {
            mNextView.setEnabled(enable);
        }
    }

    /**
     * Changes only the mode flag; nothing appears or hides until setNextShown runs, e.g.
     * setNextTextEnable(false) then setNextShown(true) shows the image.
     */
    public void setNextTextEnable(boolean enable) {
        enableNextText = enable;
    }

    public void setNextClickLisener(View.OnClickListener lisener) {
        if (mNextImage != null) {
            mNextImage.setOnClickListener(lisener);
        }
        if (mNextView != null) {
            mNextView.setOnClickListener(lisener);
        }
    }

    /**
     * Default back action calls onBackPressed; as a field initializer it is set before
     * initActionBar can read it.
     */
    protected View.OnClickListener preListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Stores the listener so a later initActionBar uses it, and applies it at once if the toolbar
     * already exists; whether the up arrow shows is left unchanged.
     */
    public void setBackListener(View.OnClickListener listener) {
        preListener = listener;
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(listener);
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    protected void showLoading() {
        showLoading(null);
    }

    /**
     * Does nothing once the activity is finishing. The dialog is created on first use and then
     * reused; its text updates even while showing, and show() is skipped then so it is not shown
     * twice.
     */
    protected void showLoading(String msg) {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.create(this);
        }
        mLoadingDialog.setLoadingText(msg);
        if(mLoadingDialog.isShowing()){
            return;
        }
        mLoadingDialog.show();
    }

    /**
     * Each guard returns quietly: while finishing, before any showLoading, or when already hidden,
     * so extra calls have no effect.
     */
    public void dismissLoading() {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            return;
        }
        if (!mLoadingDialog.isShowing()) {
            return;
        }
        mLoadingDialog.dismiss();
    }

}
