/*
 * Buffers chunks without line breaks and cuts out segments that end at the first E and begin at
 * the last S before it. A segment is accepted only if its A, B, C and D markers each occur once,
 * in that order, each at least two characters after the one before. Accepted segments go to
 * BleData.format and non-null results are collected, while unfinished text stays buffered. It
 * overrides both methods of AbsDataParser and does not use the parsers held by that class.
 */
package com.pelvatec.android.bluetooth.parser;

import com.pelvatec.android.bluetooth.BleData;

import java.util.ArrayList;

public class LiTaiDataParser extends AbsDataParser {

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
        int b;
        int c;
        int d;
        // If 20 or fewer characters are buffered, they wait for a later call.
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
                // After trimming, the S sits at index 0, so the first marker gap is measured from
                // there.
                stx = 0;
            }

            a = bleData.indexOf("A");
            // Each marker must be unique and at least two positions after the previous one.
            // S12A34B56C78D90E has a gap of 3 each time and passes.
            if (a == -1 || a - stx < FLAG_DIGIT || a != bleData.lastIndexOf("A")) {
                continue;
            }
            b = bleData.indexOf("B");
            if (b == -1 || b - a < FLAG_DIGIT || b != bleData.lastIndexOf("B")) {
                continue;
            }
            c = bleData.indexOf("C");
            if (c == -1 || c - b < FLAG_DIGIT || c != bleData.lastIndexOf("C")) {
                continue;
            }
            d = bleData.indexOf("D");
            if (d == -1 || d - c < FLAG_DIGIT || d != bleData.lastIndexOf("D")) {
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
