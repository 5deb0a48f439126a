/*
 * Wraps SmartRefreshLayout and hands its refresh and load-more events to one IXListViewListener,
 * passing this view as the source. The constructor with attributes registers the view as its own
 * listener for both events. The listener may be set or replaced at any time, and events with no
 * listener are ignored.
 */
package com.smart.android.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * @Package: com.smart.android.widget.refresh
 * @ClassName: PullRefreshView
 */
public class PullRefreshView extends SmartRefreshLayout implements OnRefreshListener,
    OnLoadMoreListener {

  private RefreshHeader refreshHeader;
  private IXListViewListener mIXListViewListener;

  public void setIXListViewListener(IXListViewListener listener) {
    this.mIXListViewListener = listener;
  }

  public PullRefreshView(Context context) {
    // This constructor registers no listeners, so IXListViewListener never receives events from a
    // view built this way.
    super(context);
  }

  public PullRefreshView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnRefreshListener(this);
    setOnLoadMoreListener(this);
  }

  public void disableLoadMore() {
    setEnableLoadMore(false);
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    if (mIXListViewListener != null) {
      mIXListViewListener.onRefresh(PullRefreshView.this);
    }
  }

  @Override
  public void onLoadMore(RefreshLayout refreshLayout) {
    if (mIXListViewListener != null) {
      mIXListViewListener.onLoadMore(PullRefreshView.this);
    }
  }

  public interface IXListViewListener {

    void onRefresh(PullRefreshView xListView);

    void onLoadMore(PullRefreshView xListView);
  }
}
