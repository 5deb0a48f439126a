/* Stand-in for the unserved SmartRefreshLayout 1.x: builds the footer every SmartRefreshLayout gets. */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
