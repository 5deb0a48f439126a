/*
 * Connects PasswordForgetStepTwoActivity to its layout by routing btn_next clicks to next(View).
 * The activity finds its captcha field itself, so this listener is the only binding set and
 * cleared here.
 */
package com.talverio.android.login.ui.pwd;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talverio.android.login.R;

public class PasswordForgetStepTwoActivity_ViewBinding implements Unbinder {
    private PasswordForgetStepTwoActivity target;

    private View btnNextView;

    public PasswordForgetStepTwoActivity_ViewBinding(PasswordForgetStepTwoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PasswordForgetStepTwoActivity_ViewBinding(final PasswordForgetStepTwoActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'next'");
        btnNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PasswordForgetStepTwoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The listener is removed before the view reference is dropped, so a late click can no
        // longer call next on the released activity.
        btnNextView.setOnClickListener(null);
        btnNextView = null;
    }
}
