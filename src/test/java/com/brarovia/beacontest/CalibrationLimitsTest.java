/*
 * Checks the pass rule of LimitItem and the limits that CalLimitFileAdapter takes from the shipped
 * callimits.csv for one reference hex ID. findID gets the ID, a configuration holding only the
 * model number, a count that the expected values treat as months, and whether this is precal. The
 * expected numbers show the frequency limits widened by a yearly drift rate scaled by months over
 * 12 at precal, no drift at postcal, a per-model drift rate, and a leading Frequency/Offset table
 * that narrows the bands. A fresh adapter is built from a new stream for each case.
 */
package com.brarovia.beacontest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The limits a reference check is judged by: the calibration-limits file and each row's check. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationLimitsTest {
    private static final String REFERENCE = "1C1A132002BFDFF";

    @Test
    public void eachMeasurementPassesWithinItsLimitsOrWhenShownAsALimit() {
        // A number passes when it lies between lower and upper inclusive; 406.0415 is past
        // 406.041.
        assertTrue(new LimitItem(0, 406.0405, 406.039, 406.041, "%.6f").isWithinLimits());
        assertFalse(new LimitItem(0, 406.0415, 406.039, 406.041, "%.6f").isWithinLimits());
        assertTrue(new LimitItem(0, 39.004f, 35.0f, 39.0f, "%.2f").isWithinLimits());    // shown as 39.00
        // 39.006 shows as 39.01 under %.2f, above the 39.00 limit.
        assertFalse(new LimitItem(0, 39.006f, 35.0f, 39.0f, "%.2f").isWithinLimits());
        // Text limits are compared ignoring case.
        assertTrue(new LimitItem(0, "downwards", "Downwards").isWithinLimits());
        assertFalse(new LimitItem(0, "Upwards", "Downwards").isWithinLimits());
        assertTrue(new LimitItem(0, "0.85", 0.8f, 1.0f, "%.1f").isWithinLimits());      // modulation factor as text
        // Text that does not parse as a number fails against numeric limits.
        assertFalse(new LimitItem(0, "N/A", 0.8f, 1.0f, "%.1f").isWithinLimits());
        // A missing value always fails.
        assertFalse(new LimitItem(0, (Number) null, 35.0f, 39.0f, "%.2f").isWithinLimits());
    }

    @Test
    public void theReferenceRowIsWidenedByDriftAtPrecalAndNarrowedForHighStability() throws Exception {
        String file = new String(Files.readAllBytes(Paths.get("src/main/data/callimits.csv")), StandardCharsets.UTF_8);

        CalLimitFileAdapter limits = new CalLimitFileAdapter(stream(file));
        assertTrue(limits.findID(REFERENCE, configuration("BT200-1301Y"), 6, true));
        // With 6 months at 1.5 ppm a year, 406.04 × 1.5 × 6 / 12e6 is about 0.000305 MHz, so the
        // lower limit drops to about 406.038695.
        assertEquals(406.039 - 406.04 * 1.5 * 6 / 12e6, limits.get406FrequencyLowerLimit(), 1e-9);   // 1.5 ppm a year
        // The same drift widens the AIS channel 2 upper limit by 162.025 × 1.5 × 6 / 12e6, about
        // 0.000122 MHz.
        assertEquals(162.0255 + 162.025 * 1.5 * 6 / 12e6, limits.getAIS2FrequencyUpperLimit(), 1e-9);
        // The power limit is not widened by drift.
        assertEquals(39.0f, limits.get406PowerUpperLimit(), 0);
        assertEquals(3, limits.getStandards().size());                          // and the reference beacon's own
        assertArrayEquals(new String[]{"Reference Beacon", "RB-0001", "01 15 2025", "12 31 2099"}, limits.getStandards().get(2));

        limits = new CalLimitFileAdapter(stream(file));
        assertTrue(limits.findID(REFERENCE, configuration("BT200-1301Y"), 6, false));     // postcal: no drift
        assertEquals(406.039, limits.get406FrequencyLowerLimit(), 1e-9);

        limits = new CalLimitFileAdapter(stream("Frequency,Offset\n406,0.0002\nAIS,0.0001\n" + file));
        // The BT200-2301Y model is expected to drift at 1.0 ppm a year rather than 1.5.
        assertTrue(limits.findID(REFERENCE, configuration("BT200-2301Y"), 6, true));
        // The 406 offset of 0.0002 raises the lower limit and the AIS offset of 0.0001 lowers the
        // upper one, so each band narrows before drift widens it.
        assertEquals(406.039 + 0.0002 - 406.04 * 1.0 * 6 / 12e6, limits.get406FrequencyLowerLimit(), 1e-9);
        assertEquals(162.0255 - 0.0001 + 162.025 * 1.0 * 6 / 12e6, limits.getAIS2FrequencyUpperLimit(), 1e-9);

        // An ID with no row in the file is not found.
        assertFalse(new CalLimitFileAdapter(stream(file)).findID("ADCC00000000001", configuration("BT200-1301Y"), 0, true));
        assertEquals(2, new CalLimitFileAdapter(stream(file)).getEquipmentList().size());   // the standards, whose due dates are checked
    }

    private static InputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    private static TestConfiguration configuration(String model) {
        TestConfiguration configuration = new TestConfiguration();
        configuration.setModelNumber(model);
        return configuration;
    }
}
