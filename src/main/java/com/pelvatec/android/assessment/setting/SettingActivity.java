/*
 * Settings menu. Each row opens another screen. Logout, after confirmation, first sends a server
 * request through RemoteLoginSource.logout. Only in that request's callback does it clear the
 * GlobalInfo session and GlobalTest data, open login and close this screen together with the main
 * screens.
 */
package com.pelvatec.android.assessment.setting;

import androidx.appcompat.app.AlertDialog;

import com.smart.android.ui.BaseActivity;
import com.smart.android.utils.ActivityStackManager;
import com.talverio.android.login.LoginAction;
import com.talverio.android.user.GlobalInfo;
import com.talverio.android.user.login.RemoteLoginSource;
import com.pelvatec.android.assessment.GlobalTest;
import com.pelvatec.android.assessment.Main2Activity;
import com.pelvatec.android.assessment.MainActivity;
import com.pelvatec.android.assessment.R;
import com.pelvatec.android.assessment.assess.report.ReportManagerActivity;
import com.pelvatec.android.assessment.assess.user.UserManagerActivity;

/**
 * @description 系统设置
 */
public class SettingActivity extends BaseActivity {

    @Override
    public void initUI() {
        super.initUI();
        setTitle("系统设置");
    }

    @Override
    public void initData() {
        super.initData();
        // All row listeners are set in initData rather than initUI.
        findViewById(R.id.tv_my_account).setOnClickListener(v -> redirectActivity(AccountActivity.class));

        findViewById(R.id.tv_change_pwd).setOnClickListener(v -> redirectActivity(ChangePwdActivity.class));

        findViewById(R.id.tv_user_manager).setOnClickListener(v -> redirectActivity(UserManagerActivity.class));

        findViewById(R.id.tv_report_manager).setOnClickListener(v -> redirectActivity(ReportManagerActivity.class));

        findViewById(R.id.tv_about).setOnClickListener(v -> redirectActivity(AboutActivity.class));

        findViewById(R.id.tv_logout).setOnClickListener(v -> {
            new AlertDialog.Builder(this)
                    .setMessage("确定退出登录？")
                    .setPositiveButton("登出", (dialog, which) -> {
                        // The callback does not look at responseData, so local logout runs
                        // whenever the callback fires, whatever the server answered.
                        RemoteLoginSource.logout(this, (responseData, data) -> {
                            GlobalInfo.getInstance().logout();
                            GlobalTest.getInstance().clear();
                            LoginAction.login(getActivity());
                            SettingActivity.this.finish();
                            // The main screens are closed as well, so Back from the login screen
                            // cannot return into the logged-out session.
                            ActivityStackManager.getInstance().finishActivity(MainActivity.class, Main2Activity.class);
                        });
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        });
    }


    @Override
    protected int layout() {
        return R.layout.activity_setting;
    }
}
