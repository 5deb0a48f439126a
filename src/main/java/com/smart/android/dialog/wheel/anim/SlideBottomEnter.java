/*
 * Animates a view's translationY from one full display height below its place back to 0, slowing
 * as it arrives, for showing the view.
 */
package com.smart.android.dialog.wheel.anim;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Slides the view up from below the screen into place.
 */
public class SlideBottomEnter extends BaseAnimatorSet {

    @Override
    public void setAnimation(View view) {
        // Using the display height rather than the view's own height starts the slide from below
        // the screen.
        float height = view.getResources().getDisplayMetrics().heightPixels;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", height, 0);
        animator.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(animator);
    }
}
