/*
 * Pull-to-refresh container that inflates a layout holding a ListView and passes adapter and click
 * listener calls through to it.
 */
package com.smart.android.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.smart.android.widget.R;

/**
 * @Package: com.smart.android.widget.refresh
 * @ClassName: PullRefreshListView
 */
public class PullRefreshListView extends PullRefreshView {

  private ListView mListView;

  public PullRefreshListView(Context context) {
    super(context);
  }

  public PullRefreshListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.widget_layout_pull_refresh_listview, this);
    // Stays null with the Context-only constructor. getListView can then return null, and the
    // setters below do nothing.
    mListView = findViewById(R.id.view_listview);
  }

  public ListView getListView() {
    return mListView;
  }

  private boolean isListView() {
    return mListView != null;
  }

  public void setAdapter(ListAdapter adapter) {
    if (isListView()) {
      mListView.setAdapter(adapter);
    }
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    if (isListView()) {
      mListView.setOnItemClickListener(listener);
    }
  }
}
