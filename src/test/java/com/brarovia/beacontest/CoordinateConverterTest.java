/*
 * Checks CoordinateConverter's conversions of decimal degrees into degrees, minutes and seconds
 * and into degrees with decimal minutes, and back. The sign gives the direction letter, N or S for
 * latitude and E or W for longitude, and the letter sets the sign on the way back, so each result
 * is checked against its own round trip.
 */
package com.brarovia.beacontest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The conversions between decimal degrees and degrees with minutes (and seconds) that the location dialog uses. */
public class CoordinateConverterTest {

    @Test
    public void degreesMinutesSeconds() {
        // 12.51 gives 12 degrees, 0.51 × 60 = 30.6 minutes, and 0.6 × 60 = 36 seconds; the
        // negative longitude gives W.
        CoordinateConverter.DMS dms = CoordinateConverter.ddToDms(-12.51, CoordinateConverter.LONGITUDE);
        // Seconds are rounded to three decimals so that floating-point leftovers do not upset the
        // text.
        assertEquals("12 30 36.0 W", dms.getDegrees() + " " + dms.getMinutes() + " " + Math.round(dms.getSeconds() * 1000) / 1000.0 + " " + dms.getDirection());
        // Converting back restores the sign from W.
        assertEquals(-12.51, dms.getDecimalDegrees(), 1e-9);
        dms = CoordinateConverter.ddToDms(10.7, CoordinateConverter.LATITUDE);   // minutes rounded first: not 41' 59.99"
        assertEquals("10 42 0.0 N", dms.getDegrees() + " " + dms.getMinutes() + " " + dms.getSeconds() + " " + dms.getDirection());
        dms = CoordinateConverter.ddToDms(12.9999999, CoordinateConverter.LATITUDE);   // 60' carries into the degrees
        assertEquals("13 0 0.0 N", dms.getDegrees() + " " + dms.getMinutes() + " " + dms.getSeconds() + " " + dms.getDirection());
        // Zero counts as N for latitude and E for longitude.
        assertEquals("N E", CoordinateConverter.ddToDms(0, CoordinateConverter.LATITUDE).getDirection() + " "
                + CoordinateConverter.ddToDms(0, CoordinateConverter.LONGITUDE).getDirection());
        // 44 + 30/60 = 44.5, made negative by S.
        assertEquals(-44.5, new CoordinateConverter.DMS(44, 30, 0, "S").getDecimalDegrees(), 0);
    }

    @Test
    public void degreesDecimalMinutes() {
        // 0.5752 × 60 = 34.512 minutes; the negative latitude gives S.
        CoordinateConverter.DMM dmm = CoordinateConverter.ddToDmm(-63.5752, CoordinateConverter.LATITUDE);
        assertEquals(63, dmm.getDegrees());
        assertEquals(34.512, dmm.getMinutes(), 1e-9);
        assertEquals("S", dmm.getDirection());
        // The same degrees and minutes give a positive result with E and a negative one with W.
        assertEquals(63.5752, new CoordinateConverter.DMM(63, 34.512, "E").getDecimalDegrees(), 1e-9);
        assertEquals(-63.5752, new CoordinateConverter.DMM(63, 34.512, "W").getDecimalDegrees(), 1e-9);
    }
}
