/*
 * Shows the assessment report list screen: initUI sets the title and turns the title bar's next
 * button into a search icon that opens ReportSearchActivity, and initData then puts a
 * ReportListFragment into the R.id.fragment container of the layout.
 */
package com.pelvatec.android.assessment.assess.report;

import com.smart.android.ui.BaseActivity;
import com.pelvatec.android.assessment.R;

/**
 * 报告管理
 */
public class ReportManagerActivity extends BaseActivity {

    @Override
    public void initUI() {
        super.initUI();
        setTitle("评估报告管理");
        setNextEnable(true);
        setNextImage(R.drawable.btn_search);
        setNextClickLisener(view -> {
            redirectActivity(ReportSearchActivity.class);
        });
    }

    @Override
    public void initData() {
        super.initData();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, ReportListFragment.Companion.newInstance(), ReportListFragment.class.getName())
                .commit();
    }

    @Override
    protected int layout() {
        return R.layout.uf_activity_fragment;
    }
}
