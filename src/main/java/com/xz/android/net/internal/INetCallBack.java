/*
 * Callback that receives the response envelope and its parsed payload together.
 */
package com.xz.android.net.internal;

import com.xz.android.net.ResponseData;

/**
 * 网络请求回调，在主线程执行
 *
 * @param <T> 解析后的数据，解析失败或没有解析时为null
 */
public interface INetCallBack<T> {

    void onFinish(ResponseData rsp, T t);
}
