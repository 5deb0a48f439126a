/* Stand-in for the unserved SmartRefreshLayout 1.x: marks the view shown above the content while refreshing. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
