/*
 * Declares one no-argument conversion producing a T from the implementer's own state.
 */
package com.smart.android.net;

/**
 * 类型转换接口
 */
public interface Mapper<T> {

  T transform();
}
