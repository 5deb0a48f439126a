/*
 * Checks that the balance-plate parser keeps partial frames between reads, and that it drops a
 * truncated frame while holding the whole frames behind it until the next call. It also checks
 * that a frame's four cell loads become weights, a total and a centre of pressure. JUnit builds a
 * new instance for each test, so leftover text carries only between calls within one test.
 */
package com.pelvatec.android.bluetooth.parser;

import com.pelvatec.android.bluetooth.BleData;
import com.pelvatec.android.bluetooth.ForcePlate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BalanceDataParserTest {
    private final BalanceDataParser parser = new BalanceDataParser();

    @Test
    public void frameSplitAcrossReadsComesOutWhole() {
        String frame = ForcePlate.frame(16.2, 15, 15, 13.8);
        // A leading fragment alone is not a whole frame, so nothing comes out yet.
        assertTrue(parser.parser("55 aa 01 00 a2 00").isEmpty());
        List<BleData> data = parser.parser(frame.substring(12));
        assertEquals(1, data.size());
        assertEquals(frame, data.get(0).getData());
    }

    @Test
    public void badFrameIsDroppedAndTheGoodOnesFollowOnTheNextRead() {
        String bad = ForcePlate.frame(1, 2, 3, 4).substring(0, 20);
        // The truncated frame is discarded, and the two good frames after it are not returned on
        // this read.
        assertTrue(parser.parser(bad + ForcePlate.frame(5, 6, 7, 8) + ForcePlate.frame(9, 10, 11, 12)).isEmpty());
        // An empty read releases the two buffered frames, in order: data1 comes from the second
        // frame and data4 from the third.
        List<BleData> data = parser.parser("");
        assertEquals(2, data.size());
        assertEquals(5, data.get(0).getData1(), 1e-4);
        assertEquals(12, data.get(1).getData4(), 1e-4);
    }

    @Test
    public void fourCellsGiveTheWeightsTotalAndCentreOfPressure() {
        BleData data = parser.parser(ForcePlate.frame(16.2, 15, 15, 13.8)).get(0);
        assertEquals(16.2, data.getData1(), 1e-4);
        assertEquals(15, data.getData2(), 1e-4);
        assertEquals(15, data.getData3(), 1e-4);
        assertEquals(13.8, data.getData4(), 1e-4);
        // The total is the sum of the four cells: 16.2 + 15 + 15 + 13.8 = 60.
        assertEquals(60, data.getTotal(), 1e-4);
        assertEquals(-8.64, data.toPoint().x, 1e-3);
        assertEquals(4.74, data.toPoint().y, 1e-3);
    }
}
