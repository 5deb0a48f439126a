/*
 * Adapts the two-argument network callback so subclasses receive only the parsed StdResponse, with
 * ResponseData dropped by the final override.
 */
package com.smart.android.net;

import com.xz.android.net.ResponseData;
import com.xz.android.net.internal.INetCallBack;

/**
 * 接口返回结果简单封装，只把解析后的StdResponse交给子类
 *
 * @param <T>
 */
public abstract class INetStdCallback<T extends StdResponse<?>> implements
        INetCallBack<T> {

    @Override
    public final void onFinish(ResponseData rsp, T t) {
        onFinish(t);
    }

    /**
     * 在这儿封装，返回该对象，自定义进行分析，返回T可以获取到StdResponse的状态
     */
    public abstract void onFinish(T t);
}
