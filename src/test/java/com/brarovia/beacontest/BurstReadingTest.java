/*
 * Feeds a RadioFileAdapter the tester's raw section text plus power, spectrum and phase arrays,
 * then checks what readBursts, readBeacon and saveMeasurementData make of them. Each case builds
 * its adapter through measured(), and only afterwards sets the detection flags, which decide
 * whether readBursts throws and whether a burst is kept. An adapter built with firstBurst true
 * fixes the generation that later adapters built with false are judged against, so the order of
 * construction within a test matters.
 */
package com.brarovia.beacontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brarovia.beacon.SecondGenBeacon;
import com.brarovia.beacon.StandardLocationBeacon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/** How a measurement from the tester becomes bursts: sections, long or short bursts, and the generation. */
@RunWith(RobolectricTestRunner.class)
public class BurstReadingTest {
    /** A standard location EPIRB-MMSI message, long format, with BCH codes as C/S T.001 gives them. */
    private static final String LONG = "FFFE2F93C21E24002D697347D1B7A8C52F58";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a <406> section followed by a <CONFIG> section; only the hex message and the
     * transmission time vary, and the leading 1200 is the delta time that readBursts reports.
     */
    private static String burst406(String message, int transmissionTime) {
        return ";1200;<406>;27843C48005AD2E;" + message + ";406040000;37.0;150;-50;50000;400.0;160;"
                + transmissionTime + ";100;100;1.10;-1.10;50;</406><CONFIG>;0;0;0;-60;</CONFIG>";
    }

    /**
     * A <406SGB> section whose message field is all zeros; the tests still expect readBeacon to
     * give a SecondGenBeacon for it.
     */
    private static final String SGB = ";1200;<406SGB>;0;" + "0".repeat(75) + ";406050000;37.0;300;38400;0.5;1.0;50000;-50;1000;0.5;0.5;0;3;0.5;-50;</406SGB>";

    /**
     * Every input is set, with 8192 zero spectrum samples and 200 zero phase samples by default; a
     * test that needs a spectrum replaces it afterwards.
     */
    private RadioFileAdapter measured(boolean firstBurst, String data, int[] power) {
        RadioFileAdapter adapter = new RadioFileAdapter(app, firstBurst);
        adapter.setMeasurementData(data);
        adapter.setPowerData(power);
        adapter.setSpectrumData(new int[8192]);
        adapter.setPhaseData(new int[200]);
        return adapter;
    }

    /**
     * 200 samples with samplesOn of them at level 200 from index 10; power(130) fills indices 10
     * to 139 and leaves the rest at zero.
     */
    private static int[] power(int samplesOn) {
        int[] power = new int[200];
        for (int i = 10; i < 10 + samplesOn; i++) power[i] = 200;
        return power;
    }

    private static TestConfiguration configuration() {
        TestConfiguration configuration = new TestConfiguration();
        configuration.setModelNumber("BT200-1301Y");
        configuration.setMeasurementDateTime(new Date());
        configuration.setCalibrationDueDate(new Date());
        return configuration;
    }

    @Test
    public void detectedSectionsBecomeBurstsAndNothingDetectedIsAnError() throws Exception {
        RadioFileAdapter adapter = measured(true, burst406(LONG, 520) + "<AIS>;161975000;37.0;26.7;0;;</AIS>", power(130));
        // With no detection flag set yet, reading bursts is expected to fail rather than return an
        // empty list.
        assertThrows(IOException.class, () -> adapter.readBursts(configuration(), 0, 0));

        adapter.setDetected406(true);
        ArrayList<Burst> bursts = adapter.readBursts(configuration(), 0, 0);

        assertEquals(1, bursts.size());                          // the AIS section holds no message
        EpirbBurst burst = (EpirbBurst) bursts.get(0);
        assertTrue(burst.has406());
        assertEquals(406.04, burst.get406Frequency(), 1e-9);
        assertEquals(520, burst.get406TransmissionTime(), 0);
        assertTrue(burst.getBeacon() instanceof StandardLocationBeacon);
        // The delta time comes from the section's first field, 1200.
        assertEquals(1200, adapter.readBursts(configuration(), 0, 0).get(0).getDeltaTime());
    }

    @Test
    public void thePowerGraphOrElseTheTransmissionTimeTellsLongBurstsFromShort() {
        // A non-empty power graph decides: 130 samples on gives the long 36-character message
        // although 440 would mean short, and 110 gives the short 28-character one although 520
        // would mean long.
        assertEquals(36, measured(true, burst406(LONG, 440), power(130)).readBeacon().getFullHexString().length());
        assertEquals(28, measured(true, burst406(LONG, 520), power(110)).readBeacon().getFullHexString().length());
        // With an empty power graph the transmission time decides instead: 520 gives long, 440
        // short.
        assertEquals(36, measured(true, burst406(LONG, 520), new int[0]).readBeacon().getFullHexString().length());
        assertEquals(28, measured(true, burst406(LONG, 440), new int[0]).readBeacon().getFullHexString().length());
    }

    @Test
    public void theFirstBurstFixesTheGenerationOfTheTest() {
        // This first burst is second generation, so the test that follows is second generation.
        assertTrue(measured(true, SGB, power(190)).readBeacon() instanceof SecondGenBeacon);
        RadioFileAdapter later = measured(false, burst406(LONG, 520), power(130));
        later.setDetected406(true);
        assertFalse(later.saveMeasurementData());                // a first-generation burst in a second-generation test
        // Reading the later first-generation section still gives the beacon type fixed by the
        // first burst.
        assertTrue(later.readBeacon() instanceof SecondGenBeacon);

        // Only the side effect matters: a new first burst resets the test to first generation, and
        // the adapter itself is dropped.
        measured(true, burst406(LONG, 520), power(130));
        later = measured(false, SGB, power(190));
        later.setDetectedSGB406(true);
        // A second-generation burst detected at 406 in a first-generation test is not kept.
        assertFalse(later.saveMeasurementData());
        later.setDetectedSGB406(false);
        assertTrue(later.saveMeasurementData());                 // nothing at 406: kept
    }

    @Test
    public void aStrongSecondGenerationBurstKeepsItsSpectrumLevels() throws Exception {
        RadioFileAdapter adapter = measured(true, SGB, power(190));
        int[] samples = new int[8192];                           // a strong tone at the burst's 406.05 MHz: bin 5366 of 110.97 Hz
        // A sine of amplitude 100 with exactly 5366 cycles over the 8192 samples, so all its
        // energy falls in one bin.
        for (int i = 0; i < samples.length; i++) samples[i] = (int) Math.round(100 * Math.sin(2 * Math.PI * 5366 * i / 8192));
        adapter.setSpectrumData(samples);
        adapter.setDetectedSGB406(true);
        EpirbBurst burst = (EpirbBurst) adapter.readBursts(configuration(), 0, 0).get(0);

        int peak = 0;
        for (Number level : burst.getSpectrumPlotAmplitudeValues()) {
            // Every plotted level is expected within 0 to 150, and the tone's peak at 128 or more.
            assertTrue(level.intValue() >= 0 && level.intValue() <= 150);
            peak = Math.max(peak, level.intValue());
        }
        assertTrue(peak >= 128);
    }
}
