package com.smart.android.net;

import java.io.Serializable;
import java.util.List;

/**
 * 列表数据及分页信息
 *
 * @param <T> 列表元素类型
 */
public class StdArrayData<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<T> array;
    private int page;
    private int totalSize;
    private int totalPage;

    public List<T> getArray() {
        return array;
    }

    public int getPage() {
        return page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
