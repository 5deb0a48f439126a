/*
 * Pull-to-refresh container around a RecyclerView with a TextView used as an empty-state message.
 * Callers set the message's text, icon, colour, size and placement, then toggle it with showEmpty
 * and hiddenEmpty. The refresh behaviour comes from PullRefreshView.
 */
package com.smart.android.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.smart.android.widget.R;

/**
 * @Package: com.smart.android.widget.refresh
 * @ClassName: PullRefreshRecyclerListView
 */
public class PullRefreshRecyclerListView extends PullRefreshView {

  private RecyclerView mListView;
  private TextView mEmptyView;

  public PullRefreshRecyclerListView(Context context) {
    super(context);
  }

  public PullRefreshRecyclerListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater
        .from(context)
        .inflate(R.layout.widget_layout_pull_refresh_recycler_listview, this);
    mListView = findViewById(R.id.recycler_view);
    // Like mListView, this is set only by the constructor with attributes, so it is null
    // otherwise.
    mEmptyView = findViewById(R.id.textViewMessage);
  }

  public void setEmptyCenter() {
    if (mEmptyView != null) {
      // The cast requires the empty view's parent to supply FrameLayout.LayoutParams; any other
      // type throws ClassCastException.
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mEmptyView.getLayoutParams();
      layoutParams.gravity = Gravity.CENTER;
      mEmptyView.setLayoutParams(layoutParams);
    }
  }

  public void setEmptyTop(int topMargin) {
    if (mEmptyView != null) {
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mEmptyView.getLayoutParams();
      // Keeps the view horizontally centred at the top, pushed down by topMargin pixels.
      layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
      layoutParams.topMargin = topMargin;
      mEmptyView.setLayoutParams(layoutParams);
    }
  }

  public void setEmptyViewTextColor(@ColorRes int colorId) {
    mEmptyView.setTextColor(ContextCompat.getColor(getContext(), colorId));
  }

  public void setEmptyViewTextSize(int sp) {
    // TextView.setTextSize(float) reads the value in scaled pixels.
    mEmptyView.setTextSize(sp);
  }

  public void showEmpty() {
    if (mEmptyView != null) {
      mEmptyView.setVisibility(View.VISIBLE);
    }
  }

  public void setEmptyResId(@DrawableRes int resId) {
    // Ids of zero or below are ignored. The drawable goes in the top slot, so it appears above the
    // text.
    if (resId > 0 && mEmptyView != null) {
      mEmptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, resId, 0, 0);
    }
  }

  public void setEmptyText(CharSequence emptyText) {
    if (mEmptyView != null) {
      mEmptyView.setText(emptyText);
    }
  }

  public void hiddenEmpty() {
    if (mEmptyView != null) {
      mEmptyView.setVisibility(View.GONE);
    }
  }

  public RecyclerView getListView() {
    return mListView;
  }

  private boolean isListView() {
    return mListView != null;
  }

  public void setAdapter(RecyclerView.Adapter adapter) {
    if (isListView()) {
      mListView.setAdapter(adapter);
    }
  }
}
