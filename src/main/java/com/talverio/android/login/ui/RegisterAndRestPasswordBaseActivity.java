/*
 * Serves as the base for the register and reset-password screens, which share one layout and
 * supply their title and button text through the abstract getters. initUI wires the common inputs
 * and the title, and initData hooks up the submit button and the password visibility toggle. Each
 * edit to the password, mobile or SMS code field re-runs afterTextChanged to enable or disable
 * submit. Submitting asks RemoteLoginSource to check the SMS code, with this activity as the
 * INetCallBack that receives the result.
 */
package com.talverio.android.login.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverio.android.login.LoginSdk;
import com.talverio.android.login.R;
import com.talverio.android.login.ui.tools.BaseVCodeActivity;
import com.talverio.android.user.login.RemoteLoginSource;
import com.xz.android.net.internal.INetCallBack;

public abstract class RegisterAndRestPasswordBaseActivity extends BaseVCodeActivity implements TextWatcher, INetCallBack {
    private Button mRegister;
    private boolean show;

    @Override
    protected int layout() {
        return R.layout.activity_register;
    }

    @Override
    public void initUI() {
        super.initUI();
        initCommonUI();
        initCommonInput();
        mRegister = findViewById(R.id.register);
        // Watching all three fields keeps the button state current whichever field changes.
        etPassword.addTextChangedListener(this);
        etMobile.addTextChangedListener(this);
        etSmsCode.addTextChangedListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleText());
        mRegister.setText(getButtonText());
    }

    protected abstract CharSequence getTitleText();

    protected abstract CharSequence getButtonText();

    @Override
    public void initData() {
        super.initData();
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteLoginSource.checkVcode(getActivity(), getMobile(), getVCode(), getCodeType(), RegisterAndRestPasswordBaseActivity.this);
            }
        });
        findViewById(R.id.image_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show starts false, so the first tap masks the password and shows the closed-eye
                // icon. The next tap reveals it with the open eye, and later taps keep
                // alternating.
                if (show) {
                    ((ImageView) v).setImageResource(R.drawable.image_eye_open);
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ((ImageView) v).setImageResource(R.drawable.image_eye_close);
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                show = !show;
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        LoginSdk.Capacity capacity = LoginSdk.getCapacity();
        // A Capacity set through LoginSdk.init decides whether the password is valid. Without one,
        // any password of at least 6 characters passes: "abc12" keeps the button disabled, while
        // "abc123" enables it if isCanDoNext() also holds.
        boolean isPassword = capacity != null ? capacity.isValidPassword(getPassword()) :
                !TextUtils.isEmpty(getPassword()) && getPassword().length() >= 6;
        mRegister.setEnabled(isCanDoNext() && isPassword);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
