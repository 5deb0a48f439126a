/*
 * Abstract holder for one page of results: subclasses report their item count through size(), and
 * getPageInfo copies the four paging fields into a new PageInfo on each call.
 */
package com.smart.android.ui.bean;

public abstract class ArrayPageData {
    private int page;
    private int size;
    private int totalSize;
    private int totalPage;
    private int startRow;
    private int endRow;


    public abstract int size();

    /**
     * 每一页多少条数据
     */
    public int getPageSize() {
        return size;
    }


    public PageInfo getPageInfo() {
        PageInfo pageInfo = new PageInfo(page, size, totalSize, totalPage);
        return pageInfo;
    }
}
