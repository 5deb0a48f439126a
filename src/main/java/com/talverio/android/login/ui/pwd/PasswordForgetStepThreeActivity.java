/*
 * Last step of the forgot-password flow. It validates the new password and sends it with the
 * mobile number and verification code that step two passed in the "obj" and "code" extras. When
 * the response succeeds and carries a user, it stores that user and the number in GlobalInfo and
 * starts LoginAction.main. It then closes itself along with the login screen and the earlier
 * steps. The eye icon toggles whether the password is shown.
 */
package com.talverio.android.login.ui.pwd;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.smart.android.ui.BaseActivity;
import com.smart.android.utils.ActivityStackManager;
import com.smart.android.utils.Utility;
import com.smart.android.widget.EditTextWithClear;
import com.talverio.android.login.LoginAction;
import com.talverio.android.login.LoginSdk;
import com.talverio.android.login.ui.login.LoginActivity;
import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.bean.User;
import com.talverio.android.user.login.RemoteLoginSource;
import com.xz.android.net.ResponseData;
import com.xz.android.net.internal.INetCallBack;
import com.pelvatec.android.mondoq.R;

public class PasswordForgetStepThreeActivity extends BaseActivity {

    @BindView(R.layout.dialog_user_tips)
    EditTextWithClear mPassword;
    /**
     * Starts false, so the first tap on the eye icon takes the else branch and applies password
     * masking; each later tap flips it.
     */
    private boolean show;

    @Override
    protected int layout() {
        return com.talverio.android.login.R.layout.acitivity_password_forgent_step_three;
    }

    @Override
    public void initUI() {
        super.initUI();
    }

    @Override
    public void initData() {
        super.initData();
        setToolbarBackgroundColor(getColorById(android.R.color.transparent));
    }

    @OnClick(2131492935)
    void next(View view) {
        if (mPassword.getText() == null) {
            return;
        }
        // This text is not trimmed, unlike on the change-password screens, so leading or trailing
        // spaces become part of the new password.
        String password = mPassword.getText().toString();
        LoginSdk.Capacity capacity = LoginSdk.getCapacity();
        // If a LoginSdk rule exists and rejects the password, only its toast is shown and
        // Utility.isPassword is not checked. If the rule accepts it, or no rule exists,
        // Utility.isPassword must also pass.
        if (capacity != null && !capacity.isValidPassword(password)){
            String toastText = capacity.toastText();
            showToast(TextUtils.isEmpty(toastText)? "请输入有效密码" : toastText);
        }else {
            if (!Utility.isPassword(password)) {
                showToast("请输入密码");
                return;
            }
            final String mobile = getIntent().getStringExtra("obj");
            String code = getIntent().getStringExtra("code");
            RemoteLoginSource.forgetPassword(getActivity(), mobile, password, code, new INetCallBack<User>() {
                @Override
                public void onFinish(ResponseData responseData, User user) {
                    if (responseData.isSuccess()) {
                        // A success response without a user does nothing, leaving the user on this
                        // screen.
                        if (user != null) {
                            GlobalInfo.getInstance().setUser(user);
                            GlobalInfo.getInstance().getAppData().setAccount(mobile);
                            GlobalInfo.getInstance().getAppData().setMobile(mobile);
                            GlobalInfo.getInstance().setUserId(user.getId());
                            LoginAction.main(getActivity());
                            finish();
                            // finish() closes this activity and the stack manager closes the other
                            // three, so no login or recovery screen is left behind the started
                            // main entry.
                            ActivityStackManager.getInstance().finishActivity(LoginActivity.class, PasswordForgetStepOneActivity.class, PasswordForgetStepTwoActivity.class);
                        }
                    }

                }
            });
        }

    }

    @OnClick(2131493004)
    void show(ImageView view) {
        if (show) {
            view.setImageResource(com.talverio.android.login.R.drawable.image_eye_open);
            mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            view.setImageResource(com.talverio.android.login.R.drawable.image_eye_close);
            mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        show = !show;
    }
}
