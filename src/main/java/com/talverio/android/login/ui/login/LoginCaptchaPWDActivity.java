/*
 * Shows a login screen with two modes: account plus password, or mobile number plus SMS code,
 * where the code fields and getMobile/getVCode come from BaseVCodeActivity. initUI looks up the
 * extra views and decides once whether to show the account tip. initData pre-fills the stored
 * mobile, registers this activity as text watcher on all four inputs and restores the last used
 * mode. Each edit and each mode switch re-evaluates whether the login button is enabled. A click
 * validates the inputs, calls RemoteLoginSource.login and, on success, stores the user in
 * GlobalInfo, runs LoginAction.main and closes the screen.
 */
package com.talverio.android.login.ui.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.gyf.immersionbar.ImmersionBar;
import com.smart.android.ui.web.WebActivity;
import com.smart.android.utils.Utility;
import com.smart.android.widget.EditTextWithClear;
import com.talverio.android.login.LoginAction;
import com.talverio.android.login.R;
import com.talverio.android.login.R2;
import com.talverio.android.login.ui.pwd.PasswordForgetStepOneActivity;
import com.talverio.android.login.ui.tools.BaseVCodeActivity;
import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.bean.VCode;
import com.talverio.android.user.login.RemoteLoginSource;

/**
 * 登录界面
 */
@SuppressWarnings("ALL")
public class LoginCaptchaPWDActivity extends BaseVCodeActivity implements TextWatcher {

    /**
     * Login modes; VOICE_MODE shows the mobile plus code panel. mLoginMode holds the last value
     * given to switchMode and decides the branch taken in enableLogin, isDataReady and login.
     */
    private static final int PWD_MODE = 0;
    private static final int VOICE_MODE = 1;
    private int mLoginMode = PWD_MODE;

    @BindView(R2.id.et_account)
    EditTextWithClear mAccount;

    @BindView(R2.id.et_password)
    EditTextWithClear mPassword;

    @BindView(R2.id.tv_forget_password)
    TextView mForgetPwd;

    @BindView(R2.id.tv_switch_login_mode)
    TextView mLoginModeView;

    @BindView(R2.id.btn_login)
    Button mLogin;

    /**
     * Not bound by annotation; initUI assigns both with findViewById.
     */
    private TextView mAccountTip, mLoginWelcome;

    @BindView(R2.id.ll_account)
    LinearLayout mAccountLogin;

    @BindView(R2.id.ll_code_login)
    View mCodeLogin;

    @BindView(R2.id.root)
    NestedScrollView mNestedScrollView;

    /**
     * SharedPreferences file name and key for the one-time account tip flag read in
     * checkShowLoginTip.
     */
    public static final String SP_LOGIN = "sp_login";
    public static final String SHOW_LOGIN_TIP = "_show_login_tip";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Slides the screen in with the down-up animation; the matching exit animation is set in
        // finish.
        overridePendingTransition(R.anim.activity_down_up_anim, R.anim.activity_exit_anim);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onHookImmersion(ImmersionBar bar) {
        super.onHookImmersion(bar);
        bar.reset();
        bar.fitsSystemWindows(false);
        bar.statusBarDarkFont(true);
        bar.keyboardEnable(true);
        // When the keyboard opens, scrolls by half its height after 100 ms, e.g. an 800 px
        // keyboard scrolls to y = 400; when it closes, scrolls back to the top.
        bar.setOnKeyboardListener((isPopup, keyboardHeight) -> {
            mNestedScrollView.postDelayed(() -> {
                mNestedScrollView.smoothScrollTo(0, isPopup ? keyboardHeight / 2 : 0);
            }, 100);
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so closing uses the up-down animation.
        overridePendingTransition(R.anim.activity_exit_anim, R.anim.activity_up_down_anim);
    }

    @Override
    protected int layout() {
        return R.layout.activity_login_captcha_pwd;
    }

    @Override
    public void initUI() {
        super.initUI();
        initCommonUI();
        initCommonInput();
        mAccountTip = findViewById(R.id.tv_account_tip);
        mLoginWelcome = findViewById(R.id.tv_welcome);

        // Runs after mAccountTip is assigned, since it changes that view's visibility.
        checkShowLoginTip();
    }

    /**
     * The tip appears only while the stored flag is 1 (also the default when no value exists); the
     * first call writes 0 with apply, so every later launch hides it.
     */
    private void checkShowLoginTip() {
        SharedPreferences sharedPreferences = getSharedPreferences(SP_LOGIN, Context.MODE_PRIVATE);
        int show = sharedPreferences.getInt(SHOW_LOGIN_TIP, 1);
        if (show == 1) {
            sharedPreferences.edit().putInt(SHOW_LOGIN_TIP, 0).apply();
            mAccountTip.setVisibility(View.VISIBLE);
        } else {
            mAccountTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        super.initData();
        setTitle(R.string.login);

        mLoginWelcome.setText(R.string.login_welcome);

        // The stored mobile fills both the code-mode field and the account field, so either mode
        // starts with the same number.
        String mobile = GlobalInfo.getInstance().getAppData().getMobile();
        setMobile(mobile);
        mAccount.setText(mobile);

        // All four inputs share this watcher, so any edit re-runs enableLogin.
        mAccount.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        etMobile.addTextChangedListener(this);
        etSmsCode.addTextChangedListener(this);

        // Restores the persisted mode; switchMode writes it back and shows the matching panel.
        mLoginMode = GlobalInfo.getInstance().getAppData().getLastLoginMode();

        switchMode(mLoginMode);

        findViewById(R.id.tv_protocol).setOnClickListener(v -> {
            WebActivity.fire(getActivity(), "服务协议", "http://legal.example/h5/network?name=" + getString(R.string.app_name), "");
        });

        findViewById(R.id.tv_privacy).setOnClickListener(v -> {
            WebActivity.fire(getActivity(), "隐私协议", "http://legal.example/h5/privacy?name=" + getString(R.string.app_name), "");
        });
    }


    /**
     * Stores and persists the mode, shows the panel for it, and sets the label to the other mode,
     * which is what a click switches to. It ends by recomputing the button state because each mode
     * needs different fields.
     */
    private void switchMode(int pwdMode) {
        mLoginMode = pwdMode;
        GlobalInfo.getInstance().getAppData().setLastLoginMode(mLoginMode);
        if (mLoginMode == PWD_MODE) {
            mLoginModeView.setText("验证码登陆");
            mAccountLogin.setVisibility(View.VISIBLE);
            mCodeLogin.setVisibility(View.GONE);
        } else {
            mLoginModeView.setText("密码登陆");
            mAccountLogin.setVisibility(View.GONE);
            mCodeLogin.setVisibility(View.VISIBLE);
        }
        enableLogin();
    }

    @OnClick(R2.id.tv_switch_login_mode)
    void switchMode(View view) {
        switchMode(mLoginMode == PWD_MODE ? VOICE_MODE : PWD_MODE);
    }

    @Override
    public VCode.VCodeType getCodeType() {
        return VCode.VCodeType.LOGIN;
    }

    @Override
    public void afterTextChanged(Editable s) {
        enableLogin();
    }

    @Override
    public int getObtaingColor() {
        return 0;
    }

    @Override
    public int getObtainRetryColor() {
        return 0;
    }

    /**
     * Only checks that both fields of the current mode are non-empty; format checks wait for
     * isDataReady on click.
     */
    private void enableLogin() {
        if (mLoginMode == VOICE_MODE) {
            mLogin.setEnabled(!TextUtils.isEmpty(getMobile()) && !TextUtils.isEmpty(getVCode()));
        } else {
            mLogin.setEnabled(!TextUtils.isEmpty(mAccount.getText().toString().trim()) && !TextUtils.isEmpty(getPassword()));
        }
    }

    /**
     * Shows a toast for the first problem found and returns false. Code mode needs a mobile that
     * passes Utility.isMobileNO and a non-empty code; password mode needs a trimmed account of at
     * least 4 characters, so "abc" fails and "abcd" passes, plus a non-empty password.
     */
    private boolean isDataReady() {
        if (mLoginMode == VOICE_MODE) {
            if (!Utility.isMobileNO(getMobile())) {
                showToast("请输入手机号");
                return false;
            } else if (TextUtils.isEmpty(getVCode())) {
                showToast("请输入验证码");
                return false;
            }
        } else {
            if (mAccount.getText() == null || (mAccount.getText().toString().trim()).length() < 4) {
                showToast(R.string.login_input_username_tip);
                return false;
            } else if (TextUtils.isEmpty(getPassword())) {
                showToast("请输入密码");
                return false;
            }
        }
        return true;
    }

    @Override
    public String getPassword() {
        return mPassword.getText().toString().trim();
    }

    private boolean isCompatUserName() {
        String agreement = getResources().getString(R.string.login_compat_user_name);
        return !"no".equals(agreement);
    }

    @OnClick(R2.id.btn_login)
    void login() {
        if (!isDataReady()) {
            return;
        }
        // The credential not used by the current mode is sent as an empty string.
        String mobile, vcode, password;
        if (mLoginMode == VOICE_MODE) {
            mobile = getMobile();
            vcode = getVCode();
            password = "";
        } else {
            password = getPassword();
            mobile = mAccount.getText().toString().trim();
            vcode = "";
        }
        // The account string goes in as both the second and third argument. The callback acts only
        // on success with a non-null user; username and phone overwrite stored values only when
        // non-null, so a missing field keeps the previous value.
        RemoteLoginSource.login(this, mobile, mobile, password, vcode, (data, user) -> {
            if (data.isSuccess() && user != null) {
                GlobalInfo.getInstance().setUser(user);
                if (user.getUsername() != null) {
                    GlobalInfo.getInstance().getAppData().setUserName(user.getUsername());
                }
                if (user.getPhone() != null) {
                    GlobalInfo.getInstance().getAppData().setMobile(user.getPhone());
                }
                GlobalInfo.getInstance().setUserId(user.getId());

                LoginAction.main(getActivity());
                finish();
            }
        });
    }

    @Optional
    @OnClick(R2.id.tv_forget_password)
    void reset(View view) {
        redirectActivity(PasswordForgetStepOneActivity.class);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
