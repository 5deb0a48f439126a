package com.smart.android.ui.bean;

/**
 * 分页信息
 * Pages are numbered from 1. More data exists while the current page is below totalPage, so a
 * totalPage never set from the server means no further pages.
 */
public class PageInfo {

    private static final int FIRST_PAGE = 1;
    private static final int DEFAULT_SIZE = 20;

    private int pageNum = FIRST_PAGE;
    private int size = DEFAULT_SIZE;
    private int totalSize;
    private int totalPage;

    public PageInfo() {
    }

    public PageInfo(int page, int size, int totalSize, int totalPage) {
        this.pageNum = page;
        this.size = size;
        this.totalSize = totalSize;
        this.totalPage = totalPage;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getSize() {
        return size;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public boolean hasMoreData() {
        return pageNum < totalPage;
    }

    /**
     * 回到第一页
     */
    public void reset() {
        pageNum = FIRST_PAGE;
    }
}
