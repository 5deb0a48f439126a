/*
 * Callback for a RecyclerView item click, passing the adapter and the clicked position.
 */
package com.talverio.android.login.widget;

import androidx.recyclerview.widget.RecyclerView;

public interface OnRecyclerViewItemClickListener<T extends RecyclerView.Adapter> {
    void onItemClick(T adapter, int position);
}
