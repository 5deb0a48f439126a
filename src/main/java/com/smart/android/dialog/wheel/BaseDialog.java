package com.smart.android.dialog.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.smart.android.dialog.wheel.anim.BaseAnimatorSet;

/**
 * Bottom dialog whose content view is animated in on show and out on dismiss. The window is
 * dismissed only when the exit animation ends.
 */
public abstract class BaseDialog extends Dialog {

    protected Context mContext;
    private View mContentView;
    private boolean mIsDismissing;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Called once, when the dialog is first shown.
     */
    public abstract View onCreateView();

    /**
     * Called after onCreateView, when the content view is in place.
     */
    public abstract void setupView();

    public abstract BaseAnimatorSet createShowAnimation();

    public abstract BaseAnimatorSet createDismissAnimation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
        }
        mContentView = onCreateView();
        setContentView(mContentView);
        setupView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        createShowAnimation().playOn(mContentView);
    }

    @Override
    public void dismiss() {
        if (mIsDismissing) {
            return;
        }
        mIsDismissing = true;
        createDismissAnimation().listener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsDismissing = false;
                BaseDialog.super.dismiss();
            }
        }).playOn(mContentView);
    }
}
