/*
 * Fixes StdResponse's data type to StdArrayData<T>, so list-shaped payloads deserialize into it.
 */
package com.smart.android.net;

/**
 * 在StdResponse基础上，让data标记为list
 * 如果data为{}，试试StdResponse
 * 如果data为list,使用这个StdListResponse
 *
 * @param <T>
 */
public class StdListResponse<T> extends StdResponse<StdArrayData<T>> {

    private static final long serialVersionUID = 1L;
}
