/*
 * Deprecated screen for finding or adding a user to test. It slides in from the bottom and back
 * out on finish. Its content is a single SearchAssessFragment placed in R.id.fragment during
 * initData.
 */
package com.pelvatec.android.assessment.assess;

import android.os.Bundle;

import com.smart.android.ui.BaseActivity;
import com.pelvatec.android.assessment.R;

/**
 * 添加新用户测试
 */
@Deprecated
public class SearchAssessActivity extends BaseActivity {
    @Override
    protected int layout() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate so it applies to this activity's
        // opening transition.
        overridePendingTransition(R.anim.activity_down_up_anim, R.anim.activity_exit_anim);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the exit animation replaces the default one.
        overridePendingTransition(R.anim.activity_exit_anim, R.anim.activity_up_down_anim);
    }

    @Override
    public void initUI() {
        super.initUI();
    }

    @Override
    public void initData() {
        super.initData();
        // The fragment is tagged with its class name so the fragment manager can find it later.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment, SearchAssessFragment.newInstance(), SearchAssessFragment.class.getName())
                .commit();
    }
}
