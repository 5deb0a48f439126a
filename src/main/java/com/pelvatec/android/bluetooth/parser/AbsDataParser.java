/*
 * Passes each incoming text chunk through three frame parsers in a fixed order and returns the
 * first non-empty batch of frames. clear resets all three buffers together.
 */
package com.pelvatec.android.bluetooth.parser;

import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.DataParser;

import java.util.ArrayList;

public class AbsDataParser implements DataParser {

    private YBTDataParser mYBTDataParser = new YBTDataParser();

    private GripDataParser mGripDataParser = new GripDataParser();

    private TiQianQuDataParser mTiQianQuDataParser = new TiQianQuDataParser();

    @Override
    public ArrayList<BleData> parser(String data) {
        // Grip receives every chunk. TiQianQu receives a chunk only when Grip yields nothing, and
        // YBT only when both yield nothing, so the later parsers' buffers hold only the chunks the
        // earlier ones produced no frames from.
        ArrayList<BleData> dataList = mGripDataParser.parser(data);
        if (!dataList.isEmpty()) {
            return dataList;
        }
        dataList = mTiQianQuDataParser.parser(data);
        if (!dataList.isEmpty()) {
            return dataList;
        }
        dataList = mYBTDataParser.parser(data);
        if (dataList != null) {
            return dataList;
        }
        return null;
    }

    @Override
    public void clear() {
        mTiQianQuDataParser.clear();
        mGripDataParser.clear();
        mYBTDataParser.clear();
    }
}
