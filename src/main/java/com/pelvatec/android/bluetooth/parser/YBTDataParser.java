/*
 * Buffers chunks without line breaks and extracts segments ending at the first E and starting at
 * the last S before it. A segment is accepted only if its A, L, R and W markers each occur once,
 * in that order, each at least two characters after the one before. BleData.format turns accepted
 * segments into objects, non-null ones are returned, and partial text waits for the next call.
 */
package com.pelvatec.android.bluetooth.parser;

import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.DataParser;

import java.util.ArrayList;

public class YBTDataParser implements DataParser{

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
        int a;
        int l;
        int r;
        int w;
        // More than 20 characters must be buffered, so a shorter complete frame waits for further
        // data.
        while (mStringBuffer.length() > 20) {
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

            a = bleData.indexOf("A");
            // The gap limit is inclusive. In S12A3L45R6W7E the L is exactly 2 past the A, and the
            // W exactly 2 past the R, so both pass.
            if (a == -1 || a - stx < FLAG_DIGIT || a != bleData.lastIndexOf("A")) {
                continue;
            }

            l = bleData.indexOf("L");
            if (l == -1 || l - a < FLAG_DIGIT || l != bleData.lastIndexOf("L")) {
                continue;
            }

            r = bleData.indexOf("R");
            if (r == -1 || r - l < FLAG_DIGIT || r != bleData.lastIndexOf("R")) {
                continue;
            }

            w = bleData.indexOf("W");
            if (w == -1 || w - r < FLAG_DIGIT || w != bleData.lastIndexOf("W")) {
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
