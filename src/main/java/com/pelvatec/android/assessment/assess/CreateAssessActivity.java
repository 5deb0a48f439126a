/*
 * Screen for creating a new assessment account, marked deprecated. It only sets up a transparent
 * toolbar with a title, a close icon and a done icon over activity_create_access; no click
 * handling or data loading is attached here.
 */
package com.pelvatec.android.assessment.assess;

import com.gyf.immersionbar.ImmersionBar;
import com.smart.android.ui.BaseActivity;
import com.pelvatec.android.assessment.R;

/**
 * 添加新的评估账号
 * 废弃!!!!
 */
@Deprecated
public class CreateAssessActivity extends BaseActivity {
    @Override
    public void initUI() {
        super.initUI();
        setToolbarBackgroundColor(getColorById(R.color.transparent));
        setTitle("新增评估");
        setTitleTextColor(R.color.white);
        setBackImage(R.drawable.close_white);
        setNextImage(R.drawable.btn_done);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    protected int layout() {
        return R.layout.activity_create_access;
    }

    @Override
    protected void onHookImmersion(ImmersionBar immersionBar) {
        super.onHookImmersion(immersionBar);
        // Drops the base status-bar settings so the toolbar can sit under a transparent status
        // bar, padded by titleBar.
        immersionBar.reset();
        immersionBar.barColor(R.color.transparent);
        immersionBar
                .transparentStatusBar()
                .titleBar(R.id.bar)
                .fitsSystemWindows(true);
    }
}
