/*
 * Middle step of the forgot-password flow, built on BaseVCodeActivity. It starts the resend timer
 * in initData, reads the code from a CaptchaEditText and has the server check it for the mobile
 * number from the "obj" extra. The activity is itself the INetCallBack, so a successful check
 * arrives in onFinish. onFinish then opens step three with the number and the entered code.
 */
package com.talverio.android.login.ui.pwd;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.talverio.android.login.R;
import com.talverio.android.login.ui.tools.BaseVCodeActivity;
import com.talverio.android.login.widget.CaptchaEditText;
import com.talverio.android.user.bean.VCode;
import com.talverio.android.user.login.RemoteLoginSource;
import com.xz.android.net.ResponseData;
import com.xz.android.net.internal.INetCallBack;

@Deprecated
public class PasswordForgetStepTwoActivity extends BaseVCodeActivity implements INetCallBack {


    private CaptchaEditText mCaptchaEditText;

    @Override
    protected int layout() {
        return R.layout.acitivity_password_forgent_step_two;
    }

    @Override
    public void initUI() {
        super.initUI();
        setToolbarBackgroundColor(getColorById(android.R.color.transparent));
        initCommonUI();
        mCaptchaEditText = (CaptchaEditText) findViewById(R.id.captcha);
    }

    @Override
    public void initData() {
        super.initData();
        startTimer();
    }

    @Override
    public String getMobile() {
        return getIntent().getStringExtra("obj");
    }

    private boolean isCompatUserName() {
        return !"no".equals(getResources().getString(R.string.login_compat_user_name));
    }

    @OnClick(2131492935)
    void next(View view) {
        // The captcha widget decides when input is complete; until then no request is sent.
        if (!mCaptchaEditText.isInputFinish()) {
            showToast("请输入验证码");
            return;
        }
        RemoteLoginSource.checkVcode(getActivity(), getMobile(), mCaptchaEditText.getCaptcha(), getCodeType(), this);

    }

    @Override
    public VCode.VCodeType getCodeType() {
        return VCode.VCodeType.FORGETPASSWORD;
    }

    @Override
    public void onFinish(ResponseData responseData, Object o) {
        if (responseData.isSuccess()) {
            Intent intent = new Intent(getActivity(), PasswordForgetStepThreeActivity.class);
            intent.putExtra("obj", getMobile());
            // The code is read again from the widget after the server accepts it. It goes to step
            // three as the "code" extra for the final reset request.
            intent.putExtra("code", mCaptchaEditText.getCaptcha());
            startActivity(intent);
        }
    }
}
