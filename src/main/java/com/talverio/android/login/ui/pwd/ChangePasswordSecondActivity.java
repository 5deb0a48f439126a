/*
 * Second screen of the change-password flow. It reads the new password twice, validates it locally
 * and sends it with RemoteLoginSource.resetPassword. The click handler is attached in initData, so
 * it relies on initUI having already assigned both fields. On success, both change-password
 * screens are closed through ActivityStackManager.
 */
package com.talverio.android.login.ui.pwd;

import android.text.TextUtils;
import android.view.View;

import com.smart.android.ui.BaseActivity;
import com.smart.android.utils.ActivityStackManager;
import com.smart.android.widget.EditTextWithClear;
import com.talverio.android.login.LoginSdk;
import com.talverio.android.login.R;
import com.talverio.android.user.login.RemoteLoginSource;

public class ChangePasswordSecondActivity extends BaseActivity {

    EditTextWithClear passswordNew;
    EditTextWithClear passswordNewAgain;

    @Override
    protected int layout() {
        return R.layout.activity_change_pwd_second;
    }

    @Override
    public void initUI() {
        super.initUI();
        setTitle("修改密码");
        passswordNew = (EditTextWithClear) findViewById(R.id.et_password_new);
        passswordNewAgain = (EditTextWithClear) findViewById(R.id.et_password_new_again);
    }

    @Override
    public void initData() {
        super.initData();
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passswordNew.getText().toString().trim();
                String passwordAgain = passswordNewAgain.getText().toString().trim();
                // The optional LoginSdk password rule runs first, on the trimmed text; with no
                // Capacity configured it is skipped. Example: if a rule rejects empty text, an
                // empty new password gets the rule's toast, so the "enter new password" prompt
                // below only appears when there is no rule or the rule accepts empty input.
                LoginSdk.Capacity capacity = LoginSdk.getCapacity();
                if (capacity != null && !capacity.isValidPassword(password)) {
                    String toastText = capacity.toastText();
                    showToast(TextUtils.isEmpty(toastText) ? "请输入有效密码" : toastText);
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ChangePasswordSecondActivity.this.showToast("请输入新密码");
                    return;
                }
                if (TextUtils.isEmpty(passwordAgain)) {
                    ChangePasswordSecondActivity.this.showToast("请再次输入新密码");
                    return;
                }
                if (!password.equals(passwordAgain)) {
                    ChangePasswordSecondActivity.this.showToast("两次输入密码不一致");
                    return;
                }
                // Only the success branch is handled; a failed response shows nothing from this
                // screen and leaves both screens open.
                RemoteLoginSource.resetPassword(getActivity(), password, (responseData, user) -> {
                    if (responseData.isSuccess()){
                        showToast("修改成功");
                        ActivityStackManager.getInstance().finishActivity(ChangePasswordFirstActivity.class,ChangePasswordSecondActivity.class);
                    }
                });
            }
        });
    }
}
