/*
 * Older login screen, marked deprecated, that accepts only mobile plus password. initUI looks up
 * the views and registers this activity as watcher on both inputs. initData pre-fills the stored
 * account, wires the login button to RemoteLoginSource.login, and shows or hides the register link
 * from manifest meta-data. afterTextChanged enables the button only for a valid mobile and
 * non-empty password. A successful login stores the user, account and id in GlobalInfo, runs
 * LoginAction.main and finishes.
 */
package com.talverio.android.login.ui.login;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.smart.android.ui.BaseActivity;
import com.smart.android.utils.Utility;
import com.smart.android.widget.EditTextWithClear;
import com.talverio.android.login.LoginAction;
import com.talverio.android.login.R;
import com.talverio.android.login.ui.pwd.RestPassword2Activity;
import com.talverio.android.login.ui.register.Register2Activity;
import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.login.RemoteLoginSource;

/**
 * 登录界面
 */
@SuppressWarnings("ALL")
@Deprecated
public class LoginPWDActivity extends BaseActivity implements TextWatcher {


    private EditTextWithClear mMobile;
    private EditTextWithClear mPassword;

    private Button mLogin;

    @Override
    protected int layout() {
        return R.layout.activity_login_2;
    }

    @Override
    public void initUI() {
        super.initUI();
        mMobile = findViewById(R.id.et_mobile);
        mPassword = findViewById(R.id.et_password);
        mLogin = findViewById(R.id.btn_login);
        mMobile.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        // Successful logins write the account back below, so the last mobile that logged in
        // reappears here.
        String mobile = GlobalInfo.getInstance().getAppData().getAccount();
        mMobile.setText(mobile);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No validation at click time; the button's enabled state from afterTextChanged is
                // the only check.
                String mobile = getMobile();
                String pwd = getPassword();
                // The mobile is sent as both account arguments, with an empty code for a password
                // login.
                RemoteLoginSource.login(getActivity(), mobile, mobile, pwd, "", (data, user) -> {
                    if (data.isSuccess() && user != null) {
                        GlobalInfo.getInstance().setUser(user);
                        GlobalInfo.getInstance().getAppData().setAccount(mobile);
                        GlobalInfo.getInstance().setUserId(user.getId());
                        LoginAction.main(getActivity());
                        finish();
                    }
                });
            }
        });


        TextView textView = findViewById(R.id.register);
        try {
            // Reads the REGISTER_ENABLE meta-data flag, true when the key is absent; if the
            // package lookup fails, the view keeps its layout visibility.
            ApplicationInfo applicationInfo = getApplicationContext().getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            boolean isEnable = applicationInfo.metaData.getBoolean("REGISTER_ENABLE", true);
            textView.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        } catch (PackageManager.NameNotFoundException e) {

        }
        // The listener is set either way; a GONE view cannot be clicked.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectActivity(Register2Activity.class);
            }
        });

        findViewById(R.id.tv_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectActivity(RestPassword2Activity.class);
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
        String mobile = getMobile();
        String password = getPassword();
        // Both values are trimmed first, so whitespace-only input leaves the button disabled.
        mLogin.setEnabled(!TextUtils.isEmpty(mobile) && Utility.isMobileNO(mobile) && !TextUtils.isEmpty(password));
    }

    private String getMobile() {
        return mMobile.getText().toString().trim();
    }

    private String getPassword() {
        return mPassword.getText().toString().trim();
    }

}
