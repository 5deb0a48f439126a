/*
 * Connects PasswordForgetStepOneActivity to its layout. It assigns the mobile field from et_mobile
 * and routes clicks on btn_next to next(View); unbind undoes both.
 */
package com.talverio.android.login.ui.pwd;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.android.widget.EditTextWithClear;
import com.talverio.android.login.R;

public class PasswordForgetStepOneActivity_ViewBinding implements Unbinder {
    private PasswordForgetStepOneActivity target;

    private View btnNextView;

    public PasswordForgetStepOneActivity_ViewBinding(PasswordForgetStepOneActivity target) {
        // The window's decor view is the search root, so the layout must already be set on the
        // activity when this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    public PasswordForgetStepOneActivity_ViewBinding(final PasswordForgetStepOneActivity target, View source) {
        this.target = target;

        View view;
        target.mMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mMobile'", EditTextWithClear.class);
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'next'");
        btnNextView = view;
        // DebouncingOnClickListener ignores a second click posted before the first one has been
        // handled, so a double tap does not call next twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PasswordForgetStepOneActivity target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMobile = null;

        btnNextView.setOnClickListener(null);
        btnNextView = null;
    }
}
