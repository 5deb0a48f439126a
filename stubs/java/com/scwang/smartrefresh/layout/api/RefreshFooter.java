/* Stand-in for the unserved SmartRefreshLayout 1.x: marks the view shown below the content while loading more. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
