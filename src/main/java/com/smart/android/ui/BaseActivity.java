package com.smart.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of the app's screens: sets the content view from layout(), runs initUI and initData once,
 * then applies the status bar style, which subclasses adjust in onHookImmersion.
 */
public abstract class BaseActivity extends ToolBarActivity {

    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        initUI();
        initData();
        mImmersionBar = ImmersionBar.with(this);
        onHookImmersion(mImmersionBar);
        mImmersionBar.init();
    }

    protected abstract int layout();

    /**
     * Default style: transparent status bar with dark icons over content kept below it. init() is
     * called by onCreate after this returns.
     */
    protected void onHookImmersion(ImmersionBar immersionBar) {
        immersionBar.transparentStatusBar()
                .statusBarDarkFont(true)
                .fitsSystemWindows(true);
    }

    public Activity getActivity() {
        return this;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void redirectActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
