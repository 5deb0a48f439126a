/*
 * Runs each text-protocol parser through one or more reads and compares a compact text dump of
 * every result. The dump shows how buffering behaves: a frame split across reads appears only once
 * it is complete, and malformed frames yield nothing. The peeling parser is checked separately,
 * because from each read it keeps only the newest complete four-load frame.
 */
package com.pelvatec.android.bluetooth.parser;

import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.DataParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    /**
     * Feeds each read to the same parser in order, so buffered text carries over. For each read it
     * records the result count, the list's toString and a ';'.
     */
    private static String read(DataParser parser, String... reads) {
        StringBuilder out = new StringBuilder();
        for (String text : reads) {
            List<BleData> data = parser.parser(text);
            out.append(data.size()).append(data).append(';');
        }
        // Removes the class-name prefix so the expected strings stay short.
        return out.toString().replace("BleData{", "{");
    }

    @Test
    public void eachFormatGivesItsFieldsInFrameOrderOnceTheFrameIsWhole() {
        assertEquals("0[];1[{time=1234, data1=23.46, data2=0.0, data3=0.0, data4=0.0}];",
                read(new GripDataParser(), "S1234W2", "3.46E\r\nS1300W5.0E\r\n"));
        assertEquals("0[];1[{time=100, data1=345.0, data2=450.0, data3=0.0, data4=0.0}];",
                read(new TiQianQuDataParser(), "S100H345", ".0F450E\r\n"));
        // The leading "xx" before the S marker is skipped.
        assertEquals("1[{time=100, data1=350.0, data2=420.0, data3=380.0, data4=12.5}];",
                read(new YBTDataParser(), "xxS100A350L420R380W12.5E\r\n"));
        // The second frame has no D field, so only the first produces data.
        assertEquals("1[{time=100, data1=1.5, data2=2.0, data3=3.0, data4=4.0}];",
                read(new LiTaiDataParser(), "S100A1.5B2C3D4ES101A1B2C3E"));
        // Frames with a repeated W field, or in this form, produce nothing.
        assertEquals("0[];", read(new GripDataParser(), "S100W1W2ES101W2E"));
    }

    @Test
    public void peelingTakesTheNewestWholeFrameOfFourLoads() {
        LiTaiPeelingDataParser peeling = new LiTaiPeelingDataParser();
        assertEquals("1[{time=2, data1=1.2, data2=0.8, data3=1.0, data4=0.5}];",
                read(peeling, "S1,9,9,9,9E\r\nS2,1.2,0.8,1.0,0.5E\r\n"));
        // Three loads instead of four yield nothing.
        assertEquals("0[];", read(peeling, "S3,1.20,0.80,1.00E\r\n"));
        // A frame without a trailing CRLF is still accepted.
        assertTrue(read(peeling, "S4,1.00,1.00,1.00,1.00E").startsWith("1[{time=4"));
    }
}
