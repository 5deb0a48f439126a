/*
 * First screen of the change-password flow. It asks for the current password and has the server
 * check it through RemoteLoginSource.checkPassword. Only a successful response opens
 * ChangePasswordSecondActivity. A failed check keeps the user here and shows a dialog saying the
 * password was wrong and pointing to the forgot-password option on the login screen.
 */
package com.talverio.android.login.ui.pwd;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.smart.android.ui.BaseActivity;
import com.smart.android.widget.EditTextWithClear;
import com.talverio.android.login.R;
import com.talverio.android.user.bean.User;
import com.talverio.android.user.login.RemoteLoginSource;
import com.xz.android.net.ResponseData;
import com.xz.android.net.internal.INetCallBack;

public class ChangePasswordFirstActivity extends BaseActivity {

    EditTextWithClear mPassword;

    @Override
    protected int layout() {
        return R.layout.activity_change_pwd_first;
    }

    @Override
    public void initUI() {
        super.initUI();
        setTitle("修改密码");
        mPassword = (EditTextWithClear) findViewById(R.id.et_password);
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the empty check, so input made only of spaces counts
                // as empty and never reaches the server.
                String password = ChangePasswordFirstActivity.this.mPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ChangePasswordFirstActivity.this.showToast("请输入密码");
                } else {
                    RemoteLoginSource.checkPassword(ChangePasswordFirstActivity.this.getActivity(), password, new INetCallBack<User>() {
                        @Override
                        public void onFinish(ResponseData responseData, User user) {
                            // The User passed to the callback is ignored; only the success flag
                            // decides whether the flow moves on.
                            if (responseData.isSuccess()) {
                                ChangePasswordFirstActivity.this.redirectActivity(ChangePasswordSecondActivity.class);

                            }else {
                                new AlertDialog.Builder(getActivity()).setMessage("密码错误，请重新输入\n如果忘记密码，可通过登录-忘记密码，重设密码").setPositiveButton("知道了",null).create().show();
                            }
                        }
                    });
                }

            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }
}
