/*
 * Reuses the report list fragment as a live search page, where the text in the search box decides
 * what the inherited list holds.
 */
package com.pelvatec.android.assessment.assess.report;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.smart.android.widget.EditTextWithClear;
import com.pelvatec.android.assessment.R;

public class ReportSearchFragment extends ReportListFragment {

    public static ReportSearchFragment newInstance() {
        return new ReportSearchFragment();
    }

    @Override
    protected void initUI(View parent) {
        super.initUI(parent);

        // The layout from layout() must contain tv_back and et_search, as both are used without a
        // null check.
        View tvBack = parent.findViewById(R.id.tv_back);
        tvBack.setOnClickListener(view -> {
            getActivity().finish();
        });
    }

    @Override
    protected void initData(View parent) {
        super.initData(parent);

        EditTextWithClear etSearch = parent.findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                // Runs after every edit, so each keystroke starts a search; an empty box instead
                // empties the inherited list and notifies its adapter so no stale rows stay
                // visible.
                if (TextUtils.isEmpty(key)) {
                    getReportList().clear();
                    getReportAdapter().notifyDataSetChanged();
                    showEmpty();
                    return;
                }
                search(key);
            }
        });
        // Starts in the empty state, since nothing is searched until text is typed.
        showEmpty();
    }

    @Override
    protected int layout() {
        return R.layout.fragment_report_search;
    }

    /**
     * The empty body replaces the parent's lazy load, so rows come only from search.
     */
    @Override
    protected void lazyLoad(boolean isSelected) {
    }
}
