/*
 * Links LoginActivity's annotated fields to views in its layout, sends clicks to its handler
 * methods, and undoes both in unbind. The constructor looks up each view under the given root, by
 * default the window's decor view. Utils.findRequiredView fails when a required view is missing,
 * and only the forget-password link may be absent. Clicks go through DebouncingOnClickListener to
 * reset, btn1, btn2 and login. The clickable views are kept in fields so unbind can clear their
 * listeners after nulling the activity's fields; unbind may run once.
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

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses the null to catch a second call.
   */
  private LoginActivity target;

  private View view2131493167;

  private View view2131492940;

  private View view2131492941;

  private View view2131492932;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.root, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mAccountLogin = Utils.findRequiredViewAsType(source, R.id.ll_account, "field 'mAccountLogin'", LinearLayout.class);
    target.mAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mAccount'", EditTextWithClear.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPassword'", EditTextWithClear.class);
    // Looked up without the required check to match @Optional on reset, so a missing view leaves
    // mForgetPwd null and gets no listener.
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
    target.llOldSwitch = Utils.findRequiredViewAsType(source, R.id.ll_old_switch, "field 'llOldSwitch'", LinearLayout.class);
    // The description names both the field and the click method so a missing view can be traced to
    // either.
    view = Utils.findRequiredView(source, R.id.btn_tab_1, "field 'btn1' and method 'btn1'");
    target.btn1 = Utils.castView(view, R.id.btn_tab_1, "field 'btn1'", Button.class);
    view2131492940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn1(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tab_2, "field 'btn2' and method 'btn2'");
    target.btn2 = Utils.castView(view, R.id.btn_tab_2, "field 'btn2'", Button.class);
    view2131492941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn2(p0);
      }
    });
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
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
    LoginActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNestedScrollView = null;
    target.mAccountLogin = null;
    target.mAccount = null;
    target.mPassword = null;
    target.mForgetPwd = null;
    target.mCodeLogin = null;
    target.llOldSwitch = null;
    target.btn1 = null;
    target.btn2 = null;
    target.line2 = null;
    target.line1 = null;
    target.mLogin = null;

    // Null-checked because the forget-password view may not exist; the other three clickable views
    // were required, so they are set whenever construction succeeded.
    if (view2131493167 != null) {
      view2131493167.setOnClickListener(null);
      view2131493167 = null;
    }
    view2131492940.setOnClickListener(null);
    view2131492940 = null;
    view2131492941.setOnClickListener(null);
    view2131492941 = null;
    view2131492932.setOnClickListener(null);
    view2131492932 = null;
  }
}
