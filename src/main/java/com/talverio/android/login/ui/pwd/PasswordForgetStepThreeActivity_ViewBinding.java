/*
 * Connects PasswordForgetStepThreeActivity to its layout. It assigns the password field from
 * et_password, routes btn_next clicks to next(View) and image_show clicks to show(ImageView);
 * unbind clears the field and both listeners.
 */
package com.talverio.android.login.ui.pwd;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.android.widget.EditTextWithClear;
import com.talverio.android.login.R;

public class PasswordForgetStepThreeActivity_ViewBinding implements Unbinder {
    private PasswordForgetStepThreeActivity target;

    private View btnNextView;
    private View imageShowView;

    public PasswordForgetStepThreeActivity_ViewBinding(PasswordForgetStepThreeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PasswordForgetStepThreeActivity_ViewBinding(final PasswordForgetStepThreeActivity target, View source) {
        this.target = target;

        View view;
        target.mPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPassword'", EditTextWithClear.class);
        view = Utils.findRequiredView(source, R.id.btn_next, "method 'next'");
        btnNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_show, "method 'show'");
        imageShowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The click handler receives a plain View, so it is cast to ImageView before show
                // is called. castParam fails with a message naming doClick and show if image_show
                // is another view type.
                target.show(Utils.castParam(p0, "doClick", 0, "show", 0, ImageView.class));
            }
        });
    }

    @Override
    public void unbind() {
        PasswordForgetStepThreeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPassword = null;

        // Both views are kept only so their listeners can be removed here, which stops a click
        // after unbind from reaching the activity.
        btnNextView.setOnClickListener(null);
        btnNextView = null;
        imageShowView.setOnClickListener(null);
        imageShowView = null;
    }
}
