/*
 * Hosts the report search screen: initData places a ReportSearchFragment into R.id.fragment of the
 * search layout, and no title or next button is set here, so going back is left to the fragment's
 * own back view.
 */
package com.pelvatec.android.assessment.assess.report;

import com.smart.android.ui.BaseActivity;
import com.pelvatec.android.assessment.R;

/**
 * 报告搜索
 */
public class ReportSearchActivity extends BaseActivity {

    @Override
    public void initUI() {
        super.initUI();
    }

    @Override
    public void initData() {
        super.initData();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, ReportSearchFragment.newInstance(), ReportSearchFragment.class.getName())
                .commit();
    }

    @Override
    protected int layout() {
        return R.layout.activity_search;
    }
}
