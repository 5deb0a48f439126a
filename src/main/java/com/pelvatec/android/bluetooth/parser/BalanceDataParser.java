/*
 * Accumulates device text with spaces removed and letters uppercased, then cuts the buffer into
 * 30-character frames that each begin with the 55AA header and passes each to
 * BleData.formatBalanceData. Incomplete text stays buffered between calls until clear empties it.
 */
package com.pelvatec.android.bluetooth.parser;

import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.DataParser;

import java.util.ArrayList;

public class BalanceDataParser implements DataParser{

    private static final String TAG = "55AA";

    private StringBuffer mStringBuffer = new StringBuffer();

    @Override
    public ArrayList<BleData> parser(String data) {
        data = data.replace(" ", "");
        data = data.toUpperCase();
        mStringBuffer.append(data);
        ArrayList<BleData> bleDataList = new ArrayList<>();

        int lastIndexOf = 0;
        int indexOf = 0;
        int length = 0;
        // A frame ends where the next header starts, and when exactly 30 characters remain the
        // buffer end closes the frame. For example, 60 characters with headers at 0 and 30 give
        // one frame and leave 30 for the next pass.
        while ((length = mStringBuffer.length()) >= 30) {
            indexOf = mStringBuffer.indexOf(TAG);

            if (indexOf < 0) {
                break;
            }

            if (length == 30) {
                lastIndexOf = 30;
            } else {
                lastIndexOf = mStringBuffer.indexOf(TAG, indexOf + 4);
                if (lastIndexOf < 0) {
                    return bleDataList;
                }
            }

            data = mStringBuffer.substring(indexOf, lastIndexOf);
            mStringBuffer.delete(0, lastIndexOf);
            // The text up to the next header is already deleted, so a frame of the wrong length is
            // dropped and parsing stops until the next call.
            if (data.length() != 30) {
                return bleDataList;
            }
            bleDataList.add(BleData.formatBalanceData(data));
        }
        return bleDataList;
    }

    @Override
    public void clear() {
        mStringBuffer.setLength(0);
    }
}
