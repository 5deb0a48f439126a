/*
 * Shows the user management screen: initUI titles the page and turns the title bar's next button
 * into an add action that opens AddUserActivity, and initData places a UserManagerFragment into
 * R.id.fragment of activity_user_manager.
 */
package com.pelvatec.android.assessment.assess.user;

import com.smart.android.ui.BaseActivity;
import com.pelvatec.android.assessment.R;

/**
 * 用户管理
 */
public class UserManagerActivity extends BaseActivity {

    @Override
    public void initUI() {
        super.initUI();
        setTitle("用户管理");
        setNextEnable(true);
        setNextClickLisener(view -> {
            redirectActivity(AddUserActivity.class);
        });
        setNextText("添加");
    }

    @Override
    public void initData() {
        super.initData();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, UserManagerFragment.newInstance(), UserManagerFragment.class.getName())
                .commit();
    }

    @Override
    protected int layout() {
        return R.layout.activity_user_manager;
    }
}
