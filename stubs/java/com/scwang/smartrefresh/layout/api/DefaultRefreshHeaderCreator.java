/* Stand-in for the unserved SmartRefreshLayout 1.x: builds the header every SmartRefreshLayout gets. */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
