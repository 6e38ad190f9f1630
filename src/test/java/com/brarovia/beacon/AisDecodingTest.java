/*
 * Builds AIS messages bit by bit in the layouts of ITU-R M.1371 and turns each into the byte
 * string a receiver hands on: every byte bit-reversed, then the CRC from AisEncoder.
 * BeaconFactory.createAisBeacon then picks a decoder class by message type, and the tests read
 * back the decoded fields. header() gives every message the same 38-bit start, and received() pads
 * the bits to whole bytes, so each test only writes the body.
 */
package com.brarovia.beacon;

import static com.brarovia.stubs.Tester.bits;
import static com.brarovia.stubs.Tester.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarovia.Gmdss.Encoder.AisEncoder;
import com.brarovia.beacontest.R;

import org.junit.Test;

/** AIS messages laid out as ITU-R M.1371 prints them, decoded into the fields the GMDSS screens show. */
public class AisDecodingTest {

    /**
     * Holds 6 bits of message type, 2 bits of repeat indicator set to 0, and the 30-bit MMSI
     * 316001234, which is 38 bits in all.
     */
    private static String header(int type) {
        return bits(type, 6) + bits(0, 2) + bits(316001234, 30);
    }

    /** What the receiver hands on: each byte as sent, least significant bit first, then the CRC. */
    private static Beacon received(String message) {
        // Rounds up to whole bytes: a 168-bit message gives 21 bytes, and 170 bits give 22. The
        // seven extra zeros fill out a last partial byte before the substring cuts the string back
        // to whole bytes.
        int[] sent = new int[(message.length() + 7) / 8];
        String padded = (message + "0000000").substring(0, sent.length * 8);
        for (int i = 0; i < sent.length; i++) {
            // Reversing each 8-bit group puts the first bit of the message in the byte's lowest
            // place, as it is sent.
            sent[i] = Integer.parseInt(new StringBuilder(padded.substring(8 * i, 8 * i + 8)).reverse().toString(), 2);
        }
        int[] crc = new AisEncoder().calculateCRC(sent);
        return BeaconFactory.createAisBeacon(AisEncoder.IntArrayToHexString(sent) + AisEncoder.IntArrayToHexString(crc));
    }

    @Test
    public void eachMessageTypeGetsItsDecoder() {
        // Type 6 has no decoder of its own and falls to the unknown class. Each header is followed
        // by 130 zero bits.
        int[] types = {1, 2, 3, 4, 5, 11, 14, 18, 24, 6};
        Class<?>[] decoders = {AisPositionReport.class, AisPositionReport.class, AisPositionReport.class, AisBaseStationReport.class,
                AisStaticAndVoyage.class, AisBaseStationReport.class, AisSafteyBroadcast.class, AisPositionReportClassB.class,
                AisStaticDataReport.class, AisUnknownBeacon.class};
        for (int i = 0; i < types.length; i++) {
            assertEquals(decoders[i], received(header(types[i]) + bits(0, 130)).getClass());
        }
        // An empty string yields the unmodulated beacon, not an error.
        assertTrue(BeaconFactory.createAisBeacon("") instanceof AisUnmodulatedBeacon);
        assertTrue(BeaconFactory.createAisBeacon("2C0000") instanceof AisErrorBeacon);   // CRC fails
    }

    @Test
    public void staticAndVoyageDataDecodes() {
        // After the header come the 2-bit AIS version, the IMO number, the call sign and name as
        // 6-bit text, and ship type 70. Then come the distances to bow, stern, port and starboard,
        // the 4-bit EPFD type 1, the ETA month, day, hour and minute, the draught 57, the
        // destination, and 1 bit each of DTE and spare.
        String message = header(5) + bits(0, 2) + bits(9074729, 30) + text("CFN2345", 7) + text("NORTHERN STAR", 20) + bits(70, 8)
                + bits(100, 9) + bits(20, 9) + bits(8, 6) + bits(12, 6) + bits(1, 4)
                + bits(6, 4) + bits(15, 5) + bits(13, 5) + bits(45, 6) + bits(57, 8) + text("HALIFAX", 20) + "0" + "0";

        BeaconDataField[] fields = received(message).getBeaconDataFields();

        assertEquals(9074729L, fields[AisStaticAndVoyage.DECODE_IMO_NUMBER].getLong());
        assertEquals("CFN2345", fields[AisStaticAndVoyage.DECODE_CALL_SIGN].getString());
        assertEquals("NORTHERN STAR", fields[AisStaticAndVoyage.DECODE_VESSEL_NAME].getString());
        // Ship type 70 is shown by its first digit as "(7) Cargo ship".
        assertEquals("(7) Cargo ship", fields[AisStaticAndVoyage.DECODE_SHIP_TYPE].getString());
        // Length is bow plus stern, 100 + 20 = 120. Beam is port plus starboard, 8 + 12 = 20.
        assertEquals("120m", fields[AisStaticAndVoyage.DECODE_LENGTH].getString());
        assertEquals("20m", fields[AisStaticAndVoyage.DECODE_BEAM].getString());
        assertEquals(R.string.gmdss_report_label_gps, fields[AisStaticAndVoyage.DECODE_EPFD_TYPE].getNameResource());
        assertEquals(6, fields[AisStaticAndVoyage.DECODE_MONTH].getInteger());
        assertEquals(45, fields[AisStaticAndVoyage.DECODE_MINUTE].getInteger());
        // The draught is in tenths of a metre, so 57 shows as 5.70m.
        assertEquals("5.70m", fields[AisStaticAndVoyage.DECODE_DRAUGHT].getString());      // after an odd minute
        assertEquals("HALIFAX", fields[AisStaticAndVoyage.DECODE_DESTINATION].getString());
    }

    @Test
    public void classBPositionReportDecodes() {
        // Longitude and latitude are in 1/10000 minute: -63.5752 × 600000 = -38145120, and 44.6488
        // × 600000 = 26789280. Speed is in tenths of a knot, so 123 gives 12.3, and course is in
        // tenths of a degree, so 2705 gives 270.5. The 9-bit heading 270 is in whole degrees.
        String message = header(18) + bits(0, 8) + bits(123, 10) + "1" + bits(-38145120, 28) + bits(26789280, 27)
                + bits(2705, 12) + bits(270, 9) + bits(30, 6) + bits(0, 2) + "1000001" + "1" + bits(0, 19);

        BeaconDataField[] fields = received(message).getBeaconDataFields();

        assertEquals(316001234L, fields[AisPositionReportClassB.DECODE_USER_ID].getLong());
        assertEquals("12.3 knots", fields[AisPositionReportClassB.DECODE_SPEED_OVER_GROUND].getString());
        assertEquals(-63.5752, fields[AisPositionReportClassB.DECODE_LONGITUDE].getLongitude(), 1e-4);
        assertEquals(44.6488, fields[AisPositionReportClassB.DECODE_LATITUDE].getLatitude(), 1e-4);
        assertEquals("270.5\u00B0", fields[AisPositionReportClassB.DECODE_COURSE_OVER_GROUND].getString());
        assertEquals("270\u00B0", fields[AisPositionReportClassB.DECODE_TRUE_HEADING].getString());
    }

    @Test
    public void staticDataReportPartsDecode() {
        BeaconDataField[] partA = received(header(24) + bits(0, 2) + text("SEA BREEZE", 20)).getBeaconDataFields();
        // Part A is part number 0 followed by the 20-character name. Part B is part number 1, then
        // ship type 37, a 3-character vendor ID, a 4-bit model, the 20-bit serial 4711, the call
        // sign, the dimensions 9, 3, 2 and 2 in 9, 9, 6 and 6 bits, the EPFD type and 2 spare
        // bits.
        BeaconDataField[] partB = received(header(24) + bits(1, 2) + bits(37, 8) + text("ABC", 3) + bits(2, 4) + bits(4711, 20)
                + text("VC1234", 7) + bits(9, 9) + bits(3, 9) + bits(2, 6) + bits(2, 6) + bits(1, 4) + bits(0, 2)).getBeaconDataFields();

        assertEquals(R.string.gmdss_report_label_static_data_message_part_A, partA[AisStaticDataReport.DECODE_PART_NUMBER].getNameResource());
        assertEquals("SEA BREEZE", partA[AisStaticDataReport.DECODE_VESSEL_NAME].getString());
        assertEquals(R.string.gmdss_report_label_static_data_message_part_B, partB[AisStaticDataReport.DECODE_PART_NUMBER].getNameResource());
        assertEquals("(37) Pleasure craft", partB[AisStaticDataReport.DECODE_SHIP_TYPE].getString());
        assertEquals("ABC", partB[AisStaticDataReport.DECODE_VENDOR_ID].getString());
        assertEquals(4711, partB[AisStaticDataReport.DECODE_VENDOR_SERIAL_NUMBER].getInteger());
        assertEquals("VC1234", partB[AisStaticDataReport.DECODE_CALL_SIGN].getString());
        assertEquals(9, partB[AisStaticDataReport.DECODE_DIMENSION_TO_BOW].getInteger());
        // The bow distance fills the top 9 of the 30 bits, so it sits 21 places up, and the stern,
        // port and starboard fields follow at 12, 6 and 0.
        assertEquals(2, partB[AisStaticDataReport.DECODE_DIMENSION_TO_STARBOARD].getInteger());
        // An auxiliary craft's mothership MMSI: the same 30 bits as the four dimensions.
        assertEquals((9L << 21) + (3 << 12) + (2 << 6) + 2, partB[AisStaticDataReport.DECODE_MOTHERSHIP_MMSI].getLong());
    }

    @Test
    public void baseStationReportDecodes() {
        // After the header come the year 2024, month 3, day 9, hour 24, minute 30 and second 60,
        // then the accuracy bit and the same longitude and latitude as the class B test. The EPFD
        // type 7 follows, then 10 spare bits, the RAIM flag and 19 bits of radio status.
        String message = header(4) + bits(2024, 14) + bits(3, 4) + bits(9, 5) + bits(24, 5) + bits(30, 6) + bits(60, 6)
                + "1" + bits(-38145120, 28) + bits(26789280, 27) + bits(7, 4) + bits(0, 10) + "0" + bits(0, 19);

        BeaconDataField[] fields = received(message).getBeaconDataFields();

        assertEquals(2024, fields[AisBaseStationReport.DECODE_YEAR].getInteger());
        assertEquals(9, fields[AisBaseStationReport.DECODE_DAY].getInteger());
        assertEquals(R.string.not_applicable, fields[AisBaseStationReport.DECODE_HOUR].getNameResource());    // 24: not available
        assertEquals(30, fields[AisBaseStationReport.DECODE_MINUTE].getInteger());
        assertEquals(-63.5752, fields[AisBaseStationReport.DECODE_LONGITUDE].getLongitude(), 1e-4);
        assertEquals(44.6488, fields[AisBaseStationReport.DECODE_LATITUDE].getLatitude(), 1e-4);
        // EPFD type 7 maps to the surveyed label.
        assertEquals(R.string.gmdss_report_label_surveyed_navigation, fields[AisBaseStationReport.DECODE_EPFD_TYPE].getNameResource());
    }
}
