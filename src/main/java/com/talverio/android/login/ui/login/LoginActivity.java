/*
 * Screen that signs a user in either with an account name and password or with a mobile number and
 * SMS code, with two tabs to choose between them. The isVcodeLogin flag is the state they share:
 * switchMode and switchMode2 set it and save the chosen mode in GlobalInfo's app data, and
 * enableLogin, isDataReady and login read it to decide which inputs count. Each edit in any of the
 * four inputs calls enableLogin through afterTextChanged, so the login button follows whether the
 * active mode's fields are filled. login validates the inputs and sends the active mode's
 * credentials with the other one blanked. On a successful reply it stores the user in GlobalInfo,
 * moves on through LoginAction.main and closes.
 */
package com.talverio.android.login.ui.login;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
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
import com.gyf.immersionbar.OnKeyboardListener;
import com.smart.android.utils.Utility;
import com.smart.android.widget.EditTextWithClear;
import com.talverio.android.login.LoginAction;
import com.talverio.android.login.R;
import com.talverio.android.login.R2;
import com.talverio.android.login.ui.WebProtocolActivity;
import com.talverio.android.login.ui.pwd.PasswordForgetStepOneActivity;
import com.talverio.android.login.ui.tools.BaseVCodeActivity;
import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.bean.User;
import com.talverio.android.user.bean.VCode;
import com.talverio.android.user.login.RemoteLoginSource;
import com.xz.android.net.ResponseData;
import com.xz.android.net.internal.INetCallBack;

/**
 * 用户登录
 */
@Deprecated
public class LoginActivity extends BaseVCodeActivity implements TextWatcher {
    /**
     * Preference key in the SP_LOGIN file: a missing value or 1 means the account tip has not been
     * shown yet, and checkShowLoginTip writes 0 after the first showing.
     */
    public static final String SHOW_LOGIN_TIP = "_show_login_tip";
    public static final String SP_LOGIN = "sp_login";

    @BindView(R2.id.root)
    NestedScrollView mNestedScrollView;

    @BindView(R2.id.ll_account)
    LinearLayout mAccountLogin;
    @BindView(R2.id.et_account)
    EditTextWithClear mAccount;
    @BindView(R2.id.et_password)
    EditTextWithClear mPassword;
    @BindView(R2.id.tv_forget_password)
    TextView mForgetPwd;

    @BindView(R2.id.ll_code_login)
    View mCodeLogin;
    @BindView(R2.id.ll_old_switch)
    LinearLayout llOldSwitch;
    private TextView mAccountTip;
    /**
     * Mode values passed to switchMode and saved as the last login mode; VOICE_MODE is the one
     * that sets isVcodeLogin.
     */
    private static final int PWD_MODE = 0;
    private static final int VOICE_MODE = 1;
    @BindView(R2.id.btn_tab_1)
    Button btn1;
    @BindView(R2.id.btn_tab_2)
    Button btn2;

    /**
     * True while the mobile and code panel is active; it picks which fields enableLogin,
     * isDataReady and login use.
     */
    private boolean isVcodeLogin = false;

    @BindView(R2.id.line2)
    View line2;
    @BindView(R2.id.line1)
    View line1;
    @BindView(R2.id.btn_login)
    Button mLogin;

    /**
     * Read from the manifest meta-data in updateSwitchType; when true, the old tab row is hidden
     * and switchMode2 is used in place of switchMode.
     */
    private boolean style0Fresh;
    private boolean isPushRegister;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the entry animation applies when this screen opens;
        // finish applies the matching exit pair.
        overridePendingTransition(R.anim.activity_down_up_anim, R.anim.activity_exit_anim);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onHookImmersion(ImmersionBar mImmersionBar) {
        super.onHookImmersion(mImmersionBar);
        // Clears any bar settings from the base class before these ones are applied.
        mImmersionBar.reset();
        mImmersionBar.fitsSystemWindows(false);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.keyboardEnable(true);
        mImmersionBar.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                // The 100 ms delay lets the layout settle after the keyboard change before
                // scrolling. An open keyboard scrolls the content by half its height, so a 600 px
                // keyboard scrolls to y 300, and closing it scrolls back to 0.
                mNestedScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNestedScrollView.smoothScrollTo(0, isPopup ? keyboardHeight / 2 : 0);
                    }
                }, 100);

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so this closing animation replaces the default one.
        overridePendingTransition(R.anim.activity_exit_anim, R.anim.activity_up_down_anim);
    }

    @Override
    protected int layout() {
        return R.layout.activity_login;
    }

    @Override
    public void initUI() {
        super.initUI();

        initCommonUI();
        initCommonInput();
        // Looked up directly instead of bound; it must be set before checkShowLoginTip changes its
        // visibility.
        mAccountTip = (TextView) findViewById(R.id.tv_account_tip);
        checkShowLoginTip();
    }

    /**
     * Picks the tab style from the LOGIN_STYLEO_FRESH meta-data flag and reapplies the saved last
     * login mode. If the package lookup throws, style0Fresh keeps its current value.
     */
    private void updateSwitchType() {
        // 读取清单 meta-data 中的 LOGIN_STYLEO_FRESH 配置
        try {
            ApplicationInfo appInfo = getApplicationContext().getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            style0Fresh = appInfo.metaData.getBoolean("LOGIN_STYLEO_FRESH", false);
        } catch (PackageManager.NameNotFoundException e) {
        }
        int index = GlobalInfo.getInstance().getAppData().getLastLoginMode();

        if (style0Fresh) {
            // INVISIBLE hides the old tab row but keeps its space in the layout.
            llOldSwitch.setVisibility(View.INVISIBLE);
            switchMode2(index);
        } else {

            llOldSwitch.setVisibility(View.VISIBLE);
            switchMode(index);
        }
        enableLogin();
    }


    /**
     * Shows the account tip only the first time: the stored value defaults to 1, and it is set to
     * 0 at once, so later calls hide the tip.
     */
    private void checkShowLoginTip() {
        SharedPreferences sp = getSharedPreferences(SP_LOGIN, MODE_PRIVATE);
        int show = sp.getInt(SHOW_LOGIN_TIP, 1);
        if (show == 1) {
            sp.edit().putInt(SHOW_LOGIN_TIP, 0).apply();
            mAccountTip.setVisibility(View.VISIBLE);
        } else {
            mAccountTip.setVisibility(View.GONE);
        }
    }


    @Override
    public void initData() {
        super.initData();

        setTitle(R.string.login);
        // The saved mobile number fills both the code-mode mobile field and the account field, so
        // a returning user sees it in either mode.
        String name = GlobalInfo.getInstance().getAppData().getMobile();
        setMobile(name);

        mAccount.setText(name);

        // The four inputs share this activity as their watcher. The listeners are added after the
        // initial text is set above, so the explicit enableLogin call below sets the first button
        // state.
        mAccount.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        etMobile.addTextChangedListener(this);
        etSmsCode.addTextChangedListener(this);


        // Restores the mode saved from the last visit, which also rewrites the saved value.
        switchMode(GlobalInfo.getInstance().getAppData().getLastLoginMode());

        enableLogin();

        // 用户协议
        findViewById(R.id.tv_protocol).setOnClickListener(v ->
                WebProtocolActivity.start(this, "file:///android_asset/protocol.html"));
        // 隐私协议
        findViewById(R.id.tv_privacy).setOnClickListener(v ->
                WebProtocolActivity.start(this, "file:///android_asset/privacy.html"));
    }

    @OnClick({R2.id.btn_tab_1})
    void btn1(View v) {
        // A tap on the tab that is already active returns early, so the saved mode and styling are
        // not rewritten.
        if (isVcodeLogin) return;
        switchMode(VOICE_MODE);
        enableLogin();
    }

    @OnClick({R2.id.btn_tab_2})
    void btn2(View v) {
        if (!isVcodeLogin) return;
        switchMode(PWD_MODE);

    }

    /**
     * Saves index as the last login mode, sets isVcodeLogin and switches the tab styling,
     * underlines and panels. PWD_MODE bolds btn2 and shows line2, the account panel and the
     * forget-password link; any other index bolds btn1 and shows line1 and the code panel.
     */
    private void switchMode(int index) {

        GlobalInfo.getInstance().getAppData().setLastLoginMode(index);

        isVcodeLogin = index == VOICE_MODE;
        if (index == PWD_MODE) {
            btn1.setTypeface(null, Typeface.NORMAL);
            btn2.setTypeface(null, Typeface.BOLD);
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.VISIBLE);

            mAccountLogin.setVisibility(View.VISIBLE);
            mCodeLogin.setVisibility(View.GONE);
            mForgetPwd.setVisibility(View.VISIBLE);
        } else {
            btn1.setTypeface(null, Typeface.BOLD);
            btn2.setTypeface(null, Typeface.NORMAL);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.INVISIBLE);

            mAccountLogin.setVisibility(View.GONE);
            mCodeLogin.setVisibility(View.VISIBLE);
            mForgetPwd.setVisibility(View.GONE);
        }

        enableLogin();
    }

    /**
     * Does the same as switchMode except for the tab fonts and underlines, which belong to the old
     * tab row that is hidden in the fresh style.
     */
    private void switchMode2(int index) {

        GlobalInfo.getInstance().getAppData().setLastLoginMode(index);

        isVcodeLogin = index == VOICE_MODE;
        if (index == PWD_MODE) {

            mAccountLogin.setVisibility(View.VISIBLE);
            mCodeLogin.setVisibility(View.GONE);
            mForgetPwd.setVisibility(View.VISIBLE);
        } else {

            mAccountLogin.setVisibility(View.GONE);
            mCodeLogin.setVisibility(View.VISIBLE);
            mForgetPwd.setVisibility(View.GONE);
        }

        enableLogin();
    }

    @Override
    public VCode.VCodeType getCodeType() {
        return VCode.VCodeType.LOGIN;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        enableLogin();
    }

    /**
     * Enables the button only when both fields of the active mode are non-empty. The account is
     * trimmed first, so an account of only spaces counts as empty, and getPassword trims too. Only
     * presence is checked here; format rules wait for isDataReady.
     */
    private void enableLogin() {
        if (isVcodeLogin) {
            mLogin.setEnabled(!(TextUtils.isEmpty(getMobile()) || TextUtils.isEmpty(getVCode())));
        } else
            mLogin.setEnabled(!(TextUtils.isEmpty(mAccount.getText().toString().trim()) || TextUtils.isEmpty
                    (getPassword())));
    }

    /**
     * Checks the active mode's inputs when the button is clicked and shows a toast for the first
     * failure. In code mode the number must pass Utility.isMobileNO. In password mode the trimmed
     * account needs at least 4 characters, so "abc" fails and "abcd" passes.
     */
    private boolean isDataReady() {
        if (isVcodeLogin) {

            if (!Utility.isMobileNO(getMobile())) {
                showToast("请输入手机号");
                return false;
            }

            if (TextUtils.isEmpty(getVCode())) {
                showToast("请输入验证码");
                return false;
            }
        } else {

            if (mAccount.getText() == null || mAccount.getText().toString().trim().length() < 4) {
                showToast(R.string.login_input_username_tip);
                return false;
            }
            if (TextUtils.isEmpty(getPassword())) {
                showToast("请输入密码");
                return false;
            }
        }

        return true;
    }

    @Override
    public int getObtainRetryColor() {
        return 0;
    }

    @Override
    public int getObtaingColor() {
        return 0;
    }


    @Override
    public String getPassword() {
        // Trimmed, so leading or trailing spaces are neither sent nor counted as input.
        return mPassword.getText().toString().trim();
    }

    /**
     * True unless the login_compat_user_name string resource is exactly "no".
     */
    private boolean isCompatUserName() {
        return !"no".equals(getResources().getString(R.string.login_compat_user_name));// 读取资源文件中配置
    }

    @OnClick({R2.id.btn_login})
    void login() {

        // Stops without a request when isDataReady has already shown a toast.
        if (!isDataReady()) return;
        String vCode = getVCode();
        String password = getPassword();
        String userName;
        // Only the active mode's credential is sent: code login sends the mobile number as the
        // user name with an empty password, and password login sends the trimmed account with an
        // empty code.
        if (isVcodeLogin) {
            userName = isCompatUserName() ? getMobile() : getMobile();
            password = "";
        } else {
            userName = mAccount.getText().toString().trim();
            vCode = "";
        }
        RemoteLoginSource.login(this, null, userName, password, vCode, new INetCallBack<User>() {
            @Override
            public void onFinish(ResponseData data, User mUser) {
                // The callback handles only a successful reply. Name and mobile are saved only
                // when non-null, so a missing field keeps the value already stored.
                if (data.isSuccess()) {
                    GlobalInfo.getInstance().setUser(mUser);
                    if (mUser.getUsername() != null) {
                        GlobalInfo.getInstance().getAppData().setUserName(mUser.getUsername());
                    }
                    if (mUser.getPhone() != null) {
                        GlobalInfo.getInstance().getAppData().setMobile(mUser.getPhone());
                    }
                    GlobalInfo.getInstance().setUserId(mUser.getId());
                    // Moves on to the next screen before this one closes.
                    LoginAction.main(getActivity());
                    finish();
                }
            }
        });
    }

    @Optional
    @OnClick({R2.id.tv_forget_password})
    void reset(View v) {
        redirectActivity(PasswordForgetStepOneActivity.class);
    }

}
