/*
 * Plays a subclass-built AnimatorSet on a view for 300 ms. playOn first calls setAnimation to fill
 * animatorSet, then sets the duration, attaches the listener given to listener(), and starts the
 * set.
 */
package com.smart.android.dialog.wheel.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * An AnimatorSet built for one view. Subclasses fill animatorSet in setAnimation.
 */
public abstract class BaseAnimatorSet {

    private static final long DURATION = 300;

    protected AnimatorSet animatorSet = new AnimatorSet();
    private Animator.AnimatorListener mListener;

    public abstract void setAnimation(View view);

    public BaseAnimatorSet listener(Animator.AnimatorListener listener) {
        mListener = listener;
        return this;
    }

    public void playOn(View view) {
        setAnimation(view);
        // Set after setAnimation, so this duration applies to every child animation the subclass
        // added.
        animatorSet.setDuration(DURATION);
        if (mListener != null) {
            animatorSet.addListener(mListener);
        }
        animatorSet.start();
    }
}
