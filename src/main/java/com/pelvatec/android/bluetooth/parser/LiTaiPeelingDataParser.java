/*
 * Buffers chunks without line breaks and returns at most one frame per call: the text from the
 * last S in the buffer to the first E after it, provided it holds four commas, decoded by
 * BleData.formatStart. Any later text stays buffered for the next call.
 */
package com.pelvatec.android.bluetooth.parser;

import com.pelvatec.android.bluetooth.BleData;

import java.util.ArrayList;

public class LiTaiPeelingDataParser extends AbsDataParser {

    private StringBuffer mStringBuffer = new StringBuffer();

    public LiTaiPeelingDataParser() {
    }

    @Override
    public ArrayList<BleData> parser(String data) {
        data = data.replace("\r\n", "");
        mStringBuffer.append(data);

        ArrayList<BleData> bleDataList = new ArrayList<>();
        String bleData;
        int startIndex;
        int lastIndex;
        int endIndex;
        int digit;
        while (mStringBuffer.length() > 15) {
            startIndex = mStringBuffer.indexOf("S");
            if (startIndex == -1) {
                break;
            }

            // Jumping to the last S discards earlier frames. With S1,2,3,4,5ES6,7,8,9,0E buffered,
            // the first E lies before the second S, so the first frame is deleted. The remaining
            // 11 characters then wait until more than 15 are buffered.
            lastIndex = mStringBuffer.lastIndexOf("S");
            if (lastIndex != startIndex) {
                startIndex = lastIndex;
            }

            endIndex = mStringBuffer.indexOf("E");
            if (endIndex == -1) {
                break;
            } else if (endIndex < startIndex) {
                mStringBuffer.delete(0, startIndex);
                continue;
            }
            bleData = mStringBuffer.substring(startIndex, endIndex + 1);
            mStringBuffer.delete(0, endIndex + 1);
            // a valid frame holds at least four commas
            digit = 0;
            // Scanning backward stops at the fourth comma, and index 0, which holds the S, is
            // skipped.
            for (int i = bleData.length() - 1; i > 0; i--) {
                if (bleData.charAt(i) == ',') {
                    if (++digit == 4) {
                        break;
                    }
                }
            }
            if (digit != 4) {
                continue;
            }
            BleData bleDataBean = BleData.formatStart(bleData);
            if (bleDataBean != null) {
                bleDataList.add(bleDataBean);
                break;
            }
        }
        return bleDataList;
    }

    @Override
    public void clear() {
        mStringBuffer.setLength(0);
    }

}
