package com.smart.android.host

/**
 * 地址不存在异常
 */
class HostNotFoundException(host: String, msg: String) : RuntimeException("此Host不存在: $host\n$msg")
