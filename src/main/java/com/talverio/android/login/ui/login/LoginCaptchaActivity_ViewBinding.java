/*
 * Binds LoginCaptchaActivity's login button and sends its debounced clicks to login. The
 * single-argument constructor binds against the window's decor view. unbind clears the activity's
 * field and the listener, and a second unbind throws IllegalStateException.
 */
package com.talverio.android.login.ui.login;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talverio.android.login.R;

public class LoginCaptchaActivity_ViewBinding implements Unbinder {
  private LoginCaptchaActivity target;

  private View view2131492932;

  public LoginCaptchaActivity_ViewBinding(LoginCaptchaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginCaptchaActivity_ViewBinding(final LoginCaptchaActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mLogin' and method 'login'");
    target.mLogin = Utils.castView(view, R.id.btn_login, "field 'mLogin'", Button.class);
    // Kept so unbind can remove the click listener from the same view.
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
    LoginCaptchaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogin = null;

    view2131492932.setOnClickListener(null);
    view2131492932 = null;
  }
}
