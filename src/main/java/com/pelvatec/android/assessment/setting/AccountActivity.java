/*
 * Shows the signed-in user's phone number and organization, read from the GlobalInfo singleton. It
 * links to the password screen and offers a confirmed logout. That logout only clears local state:
 * the GlobalInfo user and the GlobalTest data. It then starts login and closes this screen.
 */
package com.pelvatec.android.assessment.setting;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.smart.android.ui.BaseActivity;
import com.talverio.android.login.LoginAction;
import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.bean.User;
import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.R;

/**
 * @description 我的账号
 */
public class AccountActivity extends BaseActivity {

    @Override
    public void initUI() {
        super.initUI();
        setTitle("我的账号");

        findViewById(R.id.tv_change_pwd).setOnClickListener(v -> redirectActivity(ChangePwdActivity.class));
    }


    @Override
    public void initData() {
        super.initData();

        // getUser() is used without a null check, so this screen must only be opened while a user
        // is signed in.
        User user = GlobalInfo.getInstance().getUser();
        ((TextView) findViewById(R.id.tv_account)).setText(user.getPhone());

        // The organization is optional. When it is absent, tv_org keeps whatever text the layout
        // gives it.
        if (user.getOrganize() != null) {
            ((TextView) findViewById(R.id.tv_org)).setText(user.getOrganize().getName());
        }

        findViewById(R.id.logout).setOnClickListener(v -> {
            new AlertDialog.Builder(this)
                    .setMessage("确定退出登录？")
                    .setPositiveButton("登出", (dialog, which) -> {
                        // Unlike SettingActivity, no server logout request is sent here. The
                        // session and test data are cleared locally before login opens.
                        GlobalInfo.getInstance().logout();
                        GlobalTest.getInstance().clear();
                        LoginAction.login(getActivity());
                        finish();
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        });
    }


    @Override
    protected int layout() {
        return R.layout.activity_account;
    }

}
