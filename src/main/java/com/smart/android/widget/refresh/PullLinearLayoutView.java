/*
 * Pull-to-refresh container that fills itself from a linear layout resource.
 */
package com.smart.android.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.smart.android.widget.R;

/**
 * @Package: com.smart.android.widget.refresh
 * @ClassName: PullLinearLayoutView
 */
public class PullLinearLayoutView extends PullRefreshView {

  public PullLinearLayoutView(Context context) {
    super(context);
  }

  public PullLinearLayoutView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Only this constructor inflates the layout, so one built from a Context alone has no inflated
    // children.
    LayoutInflater.from(context).inflate(R.layout.widget_layout_pull_refresh_linearlayout, this);
  }
}
