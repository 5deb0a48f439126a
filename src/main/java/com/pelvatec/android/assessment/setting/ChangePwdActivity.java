/*
 * Changes the signed-in user's password. The title bar's finish button checks the old, new and
 * repeated fields in that order and reports only the first problem as a toast. The server is
 * called only when both new entries pass isValidPwd and are equal. initData binds the three input
 * fields, so it must have run before the button can be used.
 */
package com.pelvatec.android.assessment.setting;

import android.text.TextUtils;
import android.widget.TextView;

import com.smart.android.ui.BaseActivity;
import com.smart.android.utils.ActivityStackManager;
import com.smart.android.widget.EditTextWithClear;
import com.talverio.android.login.LoginAction;
import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.login.RemoteLoginSource;
import com.pelvatec.android.assessment.Main2Activity;
import com.pelvatec.android.assessment.MainActivity;
import com.pelvatec.android.assessment.R;

/**
 * @description 修改密码
 */
public class ChangePwdActivity extends BaseActivity {

    /**
     * These are bound in initData, not initUI, and stay null until then.
     */
    private EditTextWithClear mOldPwd;
    private EditTextWithClear mNewPwd;
    private EditTextWithClear mNewAgainPwd;

    /**
     * 长度6到16位，且不能被解析为整数
     */
    public static boolean isValidPwd(String pwd) {
        // Examples: "12345" fails the length check. "123456" parses as an int and is rejected.
        // "abc123" is accepted. "-12345" parses and is rejected. "12345678901" overflows int, so
        // parseInt throws and the password is accepted.
        if (!TextUtils.isEmpty(pwd) && (pwd.length() >= 6 && pwd.length() <= 16)) {
            try {
                Integer.parseInt(pwd);
                return false;
            } catch (NumberFormatException e) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void initUI() {
        super.initUI();
        setTitle("修改密码");
        setNextText(R.string.finish);
        setNextColor(R.color.appColorPrimary);
        setNextClickLisener(v -> {
            // The old password is only checked for being non-empty. Whether it is correct is left
            // to the resetPassword request.
            if (mOldPwd.getText() == null || TextUtils.isEmpty(mOldPwd.getText().toString())) {
                showToast("请输入原密码");
            } else if (mNewPwd.getText() == null || !isValidPwd(mNewPwd.getText().toString())) {
                showToast("请输入新密码");
            } else if (mNewAgainPwd.getText() == null || !isValidPwd(mNewAgainPwd.getText().toString())) {
                showToast("请再次输入新密码");
            } else if (!mNewPwd.getText().toString().equals(mNewAgainPwd.getText().toString())) {
                showToast("两次输入的新密码不一致");
            } else {
                RemoteLoginSource.resetPassword(getActivity(), mOldPwd.getText().toString(), mNewPwd.getText().toString(), (responseData, data) -> {
                    // Only a success response acts. Any other result leaves this screen open with
                    // the entered values in place.
                    if (responseData.isSuccess()) {
                        showToast("修改成功");
                        // After a successful change the session is cleared and login opens. Then
                        // this screen, the main screens, SettingActivity and AccountActivity close,
                        // so the user signs in again with the new password.
                        GlobalInfo.getInstance().logout();
                        LoginAction.login(getActivity());
                        ChangePwdActivity.this.finish();
                        ActivityStackManager.getInstance().finishActivity(MainActivity.class, Main2Activity.class, SettingActivity.class, AccountActivity.class);
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        ((TextView) findViewById(R.id.tv_account)).setText(GlobalInfo.getInstance().getUser().getPhone());
        mOldPwd = findViewById(R.id.et_old_pwd);
        mNewPwd = findViewById(R.id.et_password_new);
        mNewAgainPwd = findViewById(R.id.et_password_new_again);
    }


    @Override
    protected int layout() {
        return R.layout.acitivity_change_pwd;
    }

}
