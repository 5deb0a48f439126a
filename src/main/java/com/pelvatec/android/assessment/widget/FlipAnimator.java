/*
 * Swaps two views with a flip around the X axis: the view passed as hidden folds away first, then
 * the view passed as show unfolds in its place.
 */
package com.pelvatec.android.assessment.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * 翻转动画
 */
public final class FlipAnimator {

    public static void flip(final View show, final View hidden) {
        // hidden turns from 0 to 90 degrees over 500 ms; at 90 degrees it is edge-on, so it is set
        // GONE just before show starts turning in.
        ObjectAnimator hiddenAn = ObjectAnimator.ofFloat(hidden, "rotationX", 0f, 90f);
        final ObjectAnimator showAn = ObjectAnimator.ofFloat(show, "rotationX", -90f, 0f);

        // An overshoot tension of 2 lets show swing past 0 degrees before it settles.
        showAn.setInterpolator(new OvershootInterpolator(2f));
        hiddenAn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hidden.setVisibility(View.GONE);
                showAn.setDuration(600).start();
                show.setVisibility(View.VISIBLE);
            }
        });

        hiddenAn.setDuration(500).start();

    }
}
