/*
 * Binds LoginCaptchaPWDActivity's annotated fields and click handlers with ButterKnife. The
 * constructor finds views under the source view and assigns them to the activity's package-private
 * fields. It attaches debouncing click listeners that call reset, switchMode and login. Views that
 * carry listeners are kept so unbind can detach them; unbind clears every field and may be called
 * only once.
 */
package com.talverio.android.login.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.smart.android.widget.EditTextWithClear;
import com.talverio.android.login.R;

public class LoginCaptchaPWDActivity_ViewBinding implements Unbinder {
  private LoginCaptchaPWDActivity target;

  private View view2131493167;

  private View view2131493176;

  private View view2131492932;

  public LoginCaptchaPWDActivity_ViewBinding(LoginCaptchaPWDActivity target) {
    // Binds against the window's decor view so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public LoginCaptchaPWDActivity_ViewBinding(final LoginCaptchaPWDActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the view is missing or of the wrong type; the quoted text names
    // the field in that error.
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.root, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mAccountLogin = Utils.findRequiredViewAsType(source, R.id.ll_account, "field 'mAccountLogin'", LinearLayout.class);
    target.mAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mAccount'", EditTextWithClear.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPassword'", EditTextWithClear.class);
    // Plain findViewById because this view is optional: when absent, mForgetPwd becomes null and
    // no listener is set.
    view = source.findViewById(R.id.tv_forget_password);
    target.mForgetPwd = Utils.castView(view, R.id.tv_forget_password, "field 'mForgetPwd'", TextView.class);
    if (view != null) {
      view2131493167 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.reset(p0);
        }
      });
    }
    target.mCodeLogin = Utils.findRequiredView(source, R.id.ll_code_login, "field 'mCodeLogin'");
    // Required because this view backs both a field and the switchMode handler.
    view = Utils.findRequiredView(source, R.id.tv_switch_login_mode, "field 'mLoginModeView' and method 'switchMode'");
    target.mLoginModeView = Utils.castView(view, R.id.tv_switch_login_mode, "field 'mLoginModeView'", TextView.class);
    view2131493176 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchMode(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mLogin' and method 'login'");
    target.mLogin = Utils.castView(view, R.id.btn_login, "field 'mLogin'", Button.class);
    view2131492932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
  }

  @Override
  public void unbind() {
    LoginCaptchaPWDActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNestedScrollView = null;
    target.mAccountLogin = null;
    target.mAccount = null;
    target.mPassword = null;
    target.mForgetPwd = null;
    target.mCodeLogin = null;
    target.mLoginModeView = null;
    target.mLogin = null;

    // Only the optional view needs a null check; the other two were set unconditionally in the
    // constructor.
    if (view2131493167 != null) {
      view2131493167.setOnClickListener(null);
      view2131493167 = null;
    }
    view2131493176.setOnClickListener(null);
    view2131493176 = null;
    view2131492932.setOnClickListener(null);
    view2131492932 = null;
  }
}
