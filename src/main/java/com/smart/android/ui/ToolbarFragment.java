/*
 * Base fragment that drives a toolbar built as a RelativeLayout inside the fragment's own view: a
 * title TextView, a back ImageButton, and a right-side action that is either a text Button or an
 * ImageButton. Subclasses pass their inflated view to initActionBar, which looks up these views
 * and makes the toolbar visible; setters then do nothing for any view the layout lacks. As in
 * ToolBarActivity, enableNextText records whether text or image is the current action. Loading
 * dialogs are handed to the host when it is a ToolBarActivity.
 */
package com.smart.android.ui;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.smart.android.utils.DisplayUtil;

public abstract class ToolbarFragment extends Fragment {

    private TextView mTitleView;
    private RelativeLayout mToolbar;
    private ImageButton mPrevious, mNextImage;
    private Button mNextView;

    private boolean enableNextText = true;

    /**
     * Searches the given view, not the activity, so it must be the fragment's inflated root. The
     * toolbar is made visible only when the id resolves to a RelativeLayout; the other views are
     * looked up either way.
     */
    protected void initActionBar(View view) {

        View toolbar = view.findViewById(R.id.toolbar);
        if (toolbar instanceof RelativeLayout) {
            mToolbar = (RelativeLayout) toolbar;
            mToolbar.setVisibility(View.VISIBLE);
        }
        mTitleView = view.findViewById(R.id.tv_toolbar_title);
        mPrevious = view.findViewById(R.id.image_toolbar_previous);
        mNextImage = view.findViewById(R.id.image_toolbar_next);
        mNextView = view.findViewById(R.id.btn_toolbar_next);
    }

    public RelativeLayout getNavbar() {
        return mToolbar;
    }

    protected void setTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    /**
     * colorId is a color resource resolved through getActivity(), so this and the other color and
     * size setters need the fragment to be attached.
     */
    public void setTitleTextColor(int colorId) {
        if (mTitleView != null) {
            mTitleView.setTextColor(ContextCompat.getColor(getActivity(), colorId));
        }
    }

    public void setTitleTextSize(int size) {
        if (mTitleView != null) {
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.getScaleSize(getActivity(), size));
        }
    }

    public int getColorById(int resId) {
        return ContextCompat.getColor(getActivity(), resId);
    }

    public int getColorByString(String color) {
        return Color.parseColor(color);
    }

    /**
     * Only shows or hides the back button; no click action is set by default, so
     * setBackClickLisener must supply one.
     */
    public void setBackEnable(boolean enable) {
        if (mPrevious != null) {
            mPrevious.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A resource id of 0 hides the button; any other id shows it with that image.
     */
    public void setBackImage(int previous) {
        if (mPrevious != null) {
            mPrevious.setVisibility(previous != 0 ? View.VISIBLE : View.GONE);
            mPrevious.setImageResource(previous);
        }
    }

    public void setBackClickLisener(View.OnClickListener lisener) {
        if (mPrevious != null) {
            mPrevious.setOnClickListener(lisener);
        }
    }

    public Button getNextView() {
        return mNextView;
    }

    public ImageButton getNextImage() {
        return mNextImage;
    }

    /**
     * Image mode: hides the text Button and clears the flag even when the ImageButton is missing.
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
     * Text-mode counterpart of setNextImage; here the flag is set only when the Button exists.
     */
    public void setNextTitle(String text) {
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
     * The image shows only when enable is true and text mode is off. The text button shows only
     * when enable is true and text mode is on.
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
     * Changes only the flag; visibility follows at the next setNextShown.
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

    public TextView getTitleView() {
        return mTitleView;
    }

    protected void showLoading() {
        showLoading(null);
    }

    /**
     * Returns without effect when detached, when the host is finishing, or when the host is not a
     * ToolBarActivity; otherwise the host's one dialog is used, so fragment and activity calls
     * update the same text.
     */
    protected void showLoading(String msg) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (!(activity instanceof ToolBarActivity)) {
            return;
        }
        ((ToolBarActivity) activity).showLoading(msg);
    }

    /**
     * Same guards as showLoading; the host then checks whether a dialog is showing.
     */
    public void dismissLoading() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (!(activity instanceof ToolBarActivity)) {
            return;
        }
        ((ToolBarActivity) activity).dismissLoading();
    }

}
