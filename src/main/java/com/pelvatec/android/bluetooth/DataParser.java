package com.pelvatec.android.bluetooth;

import java.util.ArrayList;

/**
 * 数据解析
 */
public interface DataParser {

    /**
     * 解析数据，提取BleData
     *
     * @param text 蓝牙数据
     */
    ArrayList<BleData> parser(String text);

    void clear();
}
