/*
 * ListView version of the pull-to-refresh base fragment. initCommonUI takes the ListView from a
 * PullRefreshListView and wraps it in an EmptyListTipLayout with default empty text and image.
 * Paging state lives in a lazily created PageInfo. canToLoad(refresh) resets it or advances it by
 * one page and tells the caller whether to fetch. resetPull, called when a load ends, stops the
 * spinner and turns load-more on or off according to PageInfo.hasMoreData. Becoming visible
 * triggers an auto refresh, and the retry button reloads from the start.
 */
package com.smart.android.ui.tools;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.smart.android.ui.R;
import com.smart.android.ui.bean.PageInfo;
import com.smart.android.widget.EmptyListTipLayout;
import com.smart.android.widget.refresh.PullRefreshListView;

public class BaseListFragment extends BasePullRefreshFragment implements EmptyListTipLayout.OnRetryClickListener {
    private EmptyListTipLayout mEmptyLayout;
  private ListView mListView;
    private PageInfo mPageInfo;


    @Override
    protected int layout() {
        return R.layout.uf_fragment_pull_listview;
    }


    @Override
    protected void initCommonUI(View root) {
        super.initCommonUI(root);
        mListView = getListView();
        if (mListView != null) {
            // The empty layout exists only when a list view was found; setEmptyText and showEmpty
            // use it without a null check, so they need a PullRefreshListView in the layout.
            mEmptyLayout = new EmptyListTipLayout(getActivity(), mListView);

            mEmptyLayout.setTitleEmptyText("暂无数据");
            mEmptyLayout.setImageTipEmptyResId(R.drawable.image_empty_no_data);
            mEmptyLayout.setOnRetryClickListener(this);
        }
    }



    public EmptyListTipLayout getEmptyLayout() {
        return mEmptyLayout;
    }
    /**
     * 设置加载数据没有数据的提示语
     */
    public void setEmptyText(String emptyText) {
        mEmptyLayout.setTitleEmptyText(emptyText);
    }

    public void showEmpty() {
            mEmptyLayout.showEmpty();
    }

    public void setAdapter(BaseAdapter adapter) {
            // Like the empty layout, mListView is null unless the pull view is a
            // PullRefreshListView.
            mListView.setAdapter(adapter);
    }


    /**
     * 数据懒加载
     *
     * @param isVisibleToUser 显示
     */
    @Override
    protected void lazyLoad(boolean isVisibleToUser) {
        super.lazyLoad(isVisibleToUser);
        if (isVisibleToUser) {
            // Only the visible case refreshes; going hidden starts no load.
            autoRefresh();
        }
    }

    /**
     * 得到加载的状态
     * @param refresh 是否下拉刷新
     *
     */
    protected final boolean canToLoad(boolean refresh) {

        // Created on the first load attempt, so getPageInfo returns null before then.
        if (mPageInfo == null) {
            mPageInfo = new PageInfo();
        }
        if (refresh) {
            // A pull-down always proceeds and restarts paging from the reset state.
            mPageInfo.reset();
            return true;
        } else if (!mPageInfo.hasMoreData()) {
            // With no more data, resetPull ends the load-more spinner and, since hasMoreData is
            // false, also disables load-more.
            resetPull();
            showToast("没有更多数据了");
            return false;
        }
        // Load more moves to the next page, e.g. page 2 becomes 3, before the caller fetches it.
        mPageInfo.setPageNum(mPageInfo.getPageNum() + 1);
        return true;
    }

    @Override
    public void resetPull() {
        super.resetPull();
        if (mPageInfo != null) {
            // After the base class ends the spinner, this syncs the load-more switch with the
            // paging state; before the first canToLoad call nothing is changed.
            if (!mPageInfo.hasMoreData()) {
                disableLoadMore();
            } else if (mPullRefreshView != null) {
                mPullRefreshView.setEnableLoadMore(true);
            }
        }
    }

    public PageInfo getPageInfo() {
        return mPageInfo;
    }


    public final ListView getListView() {
        // Null when the layout's pull view is a different kind.
        if (mPullRefreshView instanceof PullRefreshListView) {
            return ((PullRefreshListView) mPullRefreshView).getListView();
        } else {
            return null;
        }
    }

    @Override
    public void onRetryClick(View v, EmptyListTipLayout.Type type) {
        // Retry from the empty tip always does a fresh first-page load.
        loadData(true);
    }

    /**
     * 通知子类下拉加载的界面
     */
    public interface FetchData {
        /**
         * Receives true for a pull-down refresh and false for loading the next page.
         */
        void fetch(boolean refresh);
    }
}
