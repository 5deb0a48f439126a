/*
 * Copies page number, total page count and total size from list-response page data onto a
 * PageInfo.
 */
package com.pelvatec.android.assessment.http;

import com.smart.android.net.StdArrayData;
import com.smart.android.ui.bean.PageInfo;

public final class PageUtil {
    public static void copy(PageInfo pageInfo, StdArrayData data){
        pageInfo.setPageNum(data.getPage());
        pageInfo.setTotalPage(data.getTotalPage());
        pageInfo.setTotalSize(data.getTotalSize());
    }
}
