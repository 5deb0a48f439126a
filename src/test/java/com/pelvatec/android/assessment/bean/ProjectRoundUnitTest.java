/*
 * Checks one ProjectRound against a table of unit codes. For each code it checks the label, how
 * whole and decimal inputs are scaled for storage, that whole values round-trip, how a stored 1725
 * is shown, and that only codes 100 and 102 count as decimal units.
 */
package com.pelvatec.android.assessment.bean;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class ProjectRoundUnitTest {

    /** unit code, label, stored value of 3 (whole) and of 1.2345 (decimal input), 1725 shown back as a decimal. */
    private static final Object[][] UNITS = {
            {100, "厘米", 30L, 12L, "172.5"},
            {101, "毫米", 3L, 12L, "172.5"},
            {102, "千克", 3000L, 1234L, "1.725"},
            {103, "克", 3L, 12L, "172.5"},
            {104, "秒", 3000L, 12L, "172.5"},
            {105, "毫秒", 3L, 12L, "172.5"},
            {106, "个", 3L, 12L, "172.5"},
            {107, "次", 3L, 12L, "172.5"},
            {108, "步", 3L, 12L, "172.5"},
            {109, "圈", 3L, 12L, "172.5"},
            {110, "bpm", 3L, 12L, "172.5"},
    };

    @Test
    public void valuesAreStoredScaledPerUnitCode() {
        Locale.setDefault(Locale.US);
        ProjectRound round = new ProjectRound();
        for (Object[] u : UNITS) {
            round.setUnit((Integer) u[0]);
            String unit = "unit " + u[0];
            assertEquals(unit, u[1], round.getUIUnit());
            assertEquals(unit, u[2], round.encodeUnit(3L));
            assertEquals(unit, 3L, round.decodeUnit(round.encodeUnit(3L)));
            assertEquals(unit, u[3], round.encodeUnit(1.2345f));
            assertEquals(unit, u[4], round.decodeFloatUnit(1725));
            assertEquals(unit, u[0].equals(100) || u[0].equals(102), round.isFloatUnit());
        }
    }
}
