/*
 * Buffers chunks without line breaks and extracts segments ending at the first E and starting at
 * the last S before it. A segment is kept if it has exactly one H at least two characters after
 * the S and exactly one F at least two characters after the H. BleData.format turns kept segments
 * into objects, and leftover text stays buffered until later calls or clear.
 */
package com.pelvatec.android.bluetooth.parser;

import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.DataParser;

import java.util.ArrayList;

public class TiQianQuDataParser implements DataParser {

    private StringBuffer mStringBuffer = new StringBuffer();

    private static final int FLAG_DIGIT = 2;

    @Override
    public ArrayList<BleData> parser(String data) {
        data = data.replace("\r\n", "");
        mStringBuffer.append(data);

        ArrayList<BleData> bleDataList = new ArrayList<>();
        String bleData;
        int stx;
        int eoc;
        int h;
        int f;
        // At least 14 characters must be buffered before a frame is looked for.
        while (mStringBuffer.length() >= FLAG_DIGIT + 12) {
            eoc = mStringBuffer.indexOf("E");

            if (eoc == -1) {
                break;
            }
            bleData = mStringBuffer.substring(0, eoc + 1);
            mStringBuffer.delete(0, eoc + 1);
            stx = bleData.lastIndexOf("S");
            if (stx == -1) {
                continue;
            }
            if (stx != 0) {
                bleData = bleData.substring(stx);
                stx = 0;
            }

            h = bleData.indexOf("H");
            // For example, in S12H34F56E the H sits at 3 and the F at 6, so both checks pass.
            if (h == -1 || h - stx < FLAG_DIGIT || h != bleData.lastIndexOf("H")) {
                continue;
            }

            f = bleData.indexOf("F");
            if (f == -1 || f - h < FLAG_DIGIT || f != bleData.lastIndexOf("F")) {
                continue;
            }

            BleData bleDataBean = BleData.format(bleData);
            if (bleDataBean != null) {
                bleDataList.add(bleDataBean);
            }
        }
        return bleDataList;
    }

    @Override
    public void clear() {
        mStringBuffer.setLength(0);
    }
}
