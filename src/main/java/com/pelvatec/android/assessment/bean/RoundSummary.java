/*
 * Read-only result of one test round: a success flag, the round data and the address of the raw
 * Bluetooth data file.
 */
package com.pelvatec.android.assessment.bean;

import com.talverio.android.user.bean.Base;

/**
 * 一个孩子某轮次的测试记录
 */
public class RoundSummary extends Base {

    /**
     * 1：测试成功 0：测试失败
     */
    private int success;

    private RoundRecordData data;

    /**
     * 蓝牙原始数据文件地址
     */
    private String url;

    public boolean isSuccess() {
        // Only 1 counts as success; 0 and any other value read as failure.
        return success == 1;
    }

    public RoundRecordData getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }
}
