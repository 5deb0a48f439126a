/*
 * RecyclerView version of the pull-to-refresh list fragment. Paging follows the same steps as the
 * ListView version: canToLoad(refresh) resets or advances a lazily created PageInfo, and resetPull
 * stops the spinner and syncs load-more with hasMoreData. The empty state is shown by the
 * PullRefreshRecyclerListView itself. initCommonUI gives it default text, a centred position, an
 * image, a text colour and a size. The empty-state and adapter helpers check for the recycler pull
 * view and do nothing without it, so they are safe to call from any layout.
 */
package com.smart.android.ui.tools;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.smart.android.ui.R;
import com.smart.android.ui.bean.PageInfo;
import com.smart.android.utils.ToastUtils;
import com.smart.android.widget.EmptyListTipLayout;
import com.smart.android.widget.refresh.PullRefreshRecyclerListView;

public class BaseRecyclerListFragment extends BasePullRefreshFragment  implements EmptyListTipLayout.OnRetryClickListener{

    /**
     * The same object as mPullRefreshView once cast; stays null when the pull view is another
     * kind.
     */
    protected  PullRefreshRecyclerListView mRefreshView;

    private PageInfo mPageInfo;

    @Override
    protected int layout() {
        return R.layout.uf_fragment_pull_recyclerview;
    }

    @Override
    protected void initCommonUI(View root) {
        super.initCommonUI(root);
        // The defaults are applied only to the recycler pull view; subclasses can replace them
        // with the setters below after initCommonUI.
        if (mPullRefreshView instanceof PullRefreshRecyclerListView) {
            mRefreshView = ((PullRefreshRecyclerListView) mPullRefreshView);
            mRefreshView.setEmptyText("暂无数据");
            mRefreshView.setEmptyCenter();
            mRefreshView.setEmptyResId(R.drawable.image_empty_no_data);
            mRefreshView.setEmptyViewTextColor(R.color.color_66);
            mRefreshView.setEmptyViewTextSize(15);
        }

    }

    public void setEmptyResId(int resId){
        if (mRefreshView == null){
            return;
        }
        mRefreshView.setEmptyResId(resId);
    }

    /**
     * 设置加载数据没有数据的提示语
     */
    public void setEmptyText(int emptyText) {
        // Resolves the string resource and delegates to the CharSequence overload, which has the
        // null check.
        setEmptyText(getString(emptyText));
    }

    /**
     * 设置加载数据没有数据的提示语
     */
    public void setEmptyText(CharSequence emptyText) {
        if (mRefreshView == null){
            return;
        }
        mRefreshView.setEmptyText(emptyText);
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
            // Only becoming visible triggers a refresh, which runs through the pull view.
            autoRefresh();
        }
    }

    /**
     * 得到加载的状态
     *
     * @param refresh 是否下拉刷新
     */
    protected final boolean canToLoad(boolean refresh) {

        // Built on the first load attempt, so getPageInfo returns null before any load.
        if (mPageInfo == null) {
            mPageInfo = new PageInfo();
        }
        if (refresh) {
            // A refresh always proceeds and resets paging first.
            mPageInfo.reset();
            return true;
        } else if (!mPageInfo.hasMoreData()) {
            // resetPull stops the footer spinner and disables load-more before the user is told
            // there is nothing more.
            resetPull();
            ToastUtils.showShort("没有更多数据了");
            return false;
        }
        // Advances one page, e.g. from page 1 to page 2, and lets the caller fetch it.
        mPageInfo.setPageNum(mPageInfo.getPageNum() + 1);
        return true;
    }

    @Override
    public void resetPull() {
        super.resetPull();
        if (mPageInfo != null) {
            // Load-more stays enabled only while PageInfo says more pages exist.
            if (!mPageInfo.hasMoreData()) {
                disableLoadMore();
            } else if (mPullRefreshView != null) {
                mPullRefreshView.setEnableLoadMore(true);
            }
        }
    }


    public void showEmpty() {
        // Checks the pull view's type on each call instead of reading mRefreshView; both are
        // absent in the same case.
        PullRefreshRecyclerListView recyclerListView = getPullRefreshRecyclerListView();
        if (recyclerListView != null){
            recyclerListView.showEmpty();
        }
    }

    public void hiddenEmpty(){
        PullRefreshRecyclerListView recyclerListView = getPullRefreshRecyclerListView();
        if (recyclerListView != null){
            recyclerListView.hiddenEmpty();
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        PullRefreshRecyclerListView recyclerListView = getPullRefreshRecyclerListView();
        if (recyclerListView != null){
            recyclerListView.setAdapter(adapter);
        }
    }

    public PageInfo getPageInfo() {
        return mPageInfo;
    }


    public final PullRefreshRecyclerListView getPullRefreshRecyclerListView() {
        if (mPullRefreshView instanceof PullRefreshRecyclerListView) {
            return ((PullRefreshRecyclerListView) mPullRefreshView);
        } else {
            return null;
        }
    }

    /**
     * Returns the inner RecyclerView, or null when the pull view is not the recycler kind.
     */
    public final RecyclerView getListView() {
        if (mPullRefreshView instanceof PullRefreshRecyclerListView) {
            return ((PullRefreshRecyclerListView) mPullRefreshView).getListView();
        } else {
            return null;
        }
    }


    /**
     * 重试打开数据
     */
    @Override
    public void onRetryClick(View v, EmptyListTipLayout.Type type) {
        // Retry from the empty state restarts from the first page.
        loadData(true);
    }
}
