/*
 * Screen that signs in or registers with a mobile number and SMS code only, asking for codes of
 * the REGISTER type. The login button is enabled only while both fields are non-empty. A click
 * checks the number's format and the code, then calls RemoteLoginSource.loginWithRegister. On
 * success it stores the user in GlobalInfo the same way the password screen does, hands off to
 * LoginAction.loginForward and closes. A link offers a voice call that reads out the code, for a
 * valid number only.
 */
package com.talverio.android.login.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.smart.android.utils.Utility;
import com.talverio.android.login.LoginAction;
import com.talverio.android.login.R;
import com.talverio.android.login.R2;
import com.talverio.android.login.ui.tools.BaseVCodeActivity;
import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.bean.User;
import com.talverio.android.user.bean.VCode;
import com.talverio.android.user.login.RemoteLoginSource;
import com.xz.android.net.ResponseData;
import com.xz.android.net.internal.INetCallBack;

public class LoginCaptchaActivity extends BaseVCodeActivity implements TextWatcher {
    @BindView(R2.id.btn_login)
    Button mLogin;

    @Override
    public VCode.VCodeType getCodeType() {
        // Code type used for code requests on this screen, including the voice request below.
        return VCode.VCodeType.REGISTER;
    }

    @Override
    protected int layout() {
        return R.layout.activity_login_captcha;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the opening animation applies; finish sets the closing
        // pair.
        overridePendingTransition(R.anim.activity_down_up_anim, R.anim.activity_exit_anim);//切换动画
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initUI() {
        super.initUI();
        initCommonUI();
        initCommonInput();
    }

    @Override
    public void initData() {
        super.initData();
        setTitle(R.string.login);

        // Fills in the saved mobile number before the watchers are added, so the button state only
        // updates on later edits.
        setMobile(GlobalInfo.getInstance().getAppData().getMobile());
        etMobile.addTextChangedListener(this);
        etSmsCode.addTextChangedListener(this);
        // An invalid number makes the link do nothing and shows no toast, so the voice dialog
        // appears only for a number that passes Utility.isMobileNO.
        findViewById(R.id.tv_no_captcha).setOnClickListener((v) -> {
            if (!Utility.isMobileNO(getMobile())) return;
            new AlertDialog.Builder(getActivity())
                    .setTitle("语音验证码")
                    .setMessage(R.string.message_voice_captcha)
                    .setPositiveButton("现在接听", (dialog, which) ->
                            RemoteLoginSource.getVoiceCaptcha(this, getMobile(), getCodeType(), (data, mUser) -> {
                                // Closes the dialog once the request returns; the reply is not
                                // checked.
                                dialog.dismiss();
                            })
                    )
                    .setNegativeButton("取消", null)
                    .create().show();
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_exit_anim, R.anim.activity_up_down_anim);
    }

    /**
     * Runs on click and shows a toast for the first failed check: first the number format, then
     * whether a code was entered.
     */
    private boolean isDataReady() {
        if (!Utility.isMobileNO(getMobile())) {
            showToast("请输入手机号");
            return false;
        }

        if (TextUtils.isEmpty(getVCode())) {
            showToast("请输入验证码");
            return false;
        }

        return true;
    }

    @OnClick({R2.id.btn_login})
    void login() {
        if (!isDataReady()) return;

        String vCode =  getVCode();
        // Only the mobile number and code are sent; there is no password on this screen.
        RemoteLoginSource.loginWithRegister(this, getMobile(), vCode, new INetCallBack<User>() {
            @Override
            public void onFinish(ResponseData data, User mUser) {
                // Only a successful reply is handled. Name and mobile are saved only when
                // non-null, so a missing field keeps the value already stored.
                if (data.isSuccess()) {
                    GlobalInfo.getInstance().setUser(mUser);
                    if (mUser.getUsername() != null) {
                        GlobalInfo.getInstance().getAppData().setUserName(mUser.getUsername());
                    }
                    if (mUser.getPhone() != null) {
                        GlobalInfo.getInstance().getAppData().setMobile(mUser.getPhone());
                    }
                    GlobalInfo.getInstance().setUserId(mUser.getId());

                    LoginAction.loginForward(getActivity());
                    finish();
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Checks only that both fields have text; the number format is left to isDataReady on
        // click.
        mLogin.setEnabled(!(TextUtils.isEmpty(getMobile()) || TextUtils.isEmpty(getVCode())));
    }
}
