/*
 * Base for fragments built around a PullRefreshView. initUI calls initCommonUI, which finds the
 * view and registers this fragment as its listener. Pull-down maps to loadData(true) and pull-up
 * to loadData(false). loadData records which one ran, so resetPull, called when the load ends,
 * finishes the matching spinner.
 */
package com.smart.android.ui.tools;

import android.view.View;

import com.smart.android.ui.BaseFragment;
import com.smart.android.ui.R;
import com.smart.android.widget.refresh.PullRefreshView;

public abstract class  BasePullRefreshFragment extends BaseFragment implements PullRefreshView.IXListViewListener {

    /**
     * Null when the layout has no pull_refresh_view; each method here checks before use.
     */
    protected PullRefreshView mPullRefreshView;
    /**
     * Mode of the most recent loadData call, read by resetPull.
     */
    private boolean isRefresh;

    @Override
    protected void initUI(View root) {
        super.initUI(root);
        initCommonUI(root);
    }

    /**
     * 下拉刷新 初始化数据
     */
    protected void initCommonUI(View root) {
        mPullRefreshView = (PullRefreshView) root.findViewById(R.id.pull_refresh_view);
        if (mPullRefreshView != null) {
            mPullRefreshView.setIXListViewListener(this);
        }
    }

    @Override
    protected void initData(View root) {
        super.initData(root);
    }

    public void autoRefresh() {
        if (mPullRefreshView == null){
            return;
        }
        mPullRefreshView.autoRefresh();
    }

    @Override
    public void onRefresh(PullRefreshView refreshView) {
        loadData(true);
    }

    @Override
    public void onLoadMore(PullRefreshView refreshView) {
        loadData(false);
    }

    /**
     * 加载数据
     */
    protected void loadData(boolean isRefresh) {
        // Overrides must call super; otherwise resetPull finishes the wrong gesture, e.g.
        // finishLoadMore after a pull-down refresh.
        this.isRefresh = isRefresh;
    }

    public void disableLoadMore() {
        if (mPullRefreshView != null) {
            mPullRefreshView.disableLoadMore();
        }
    }

    public void resetPull() {
        if (mPullRefreshView == null)
            return;
        // A false flag (load more) ends the footer spinner; a true flag ends the header refresh.
        if (!isRefresh) {
            mPullRefreshView.finishLoadMore();
        } else {
            mPullRefreshView.finishRefresh();
        }
    }
}
