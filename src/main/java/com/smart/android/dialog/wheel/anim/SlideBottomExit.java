/*
 * Animates a view's translationY from its place down by one full display height, speeding up as it
 * goes, for hiding the view.
 */
package com.smart.android.dialog.wheel.anim;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * Slides the view from its place down below the screen.
 */
public class SlideBottomExit extends BaseAnimatorSet {

    @Override
    public void setAnimation(View view) {
        // Using the display height moves the view past the bottom edge whatever its own height.
        float height = view.getResources().getDisplayMetrics().heightPixels;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, height);
        animator.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(animator);
    }
}
