/*
 * Checks BeaconFactory on beacon messages built by SpecMessages: a first-generation burst, a
 * second-generation message and an AIS position report. Each is decoded into indexed data fields
 * and identifiers. Bits are flipped to show that a bad BCH or CRC check gives an error beacon,
 * whose identifier is null.
 */
package com.brarovia.beacon;

import static com.brarovia.beacon.SpecMessages.firstGenBurst;
import static com.brarovia.beacon.SpecMessages.hex;
import static com.brarovia.beacon.SpecMessages.secondGenMessage;
import static com.brarovia.stubs.Tester.bits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarovia.Gmdss.Encoder.AisEncoder;
import com.brarovia.beacontest.R;

import org.junit.Test;

/** Messages built from C/S T.001, C/S T.018 and ITU-R M.1371, decoded into the fields the screens show. */
public class BeaconFactoryTest {

    /**
     * Bits are counted from 1. XOR with 1 turns '0' into '1' and back, since the two characters
     * differ only in their lowest bit.
     */
    private static String flip(String binary, int bit) {
        char[] c = binary.toCharArray();
        c[bit - 1] ^= 1;
        return new String(c);
    }

    @Test
    public void firstGenerationLocationBurstDecodes() {
        String burst = firstGenBurst("0010", 123456 << 4);
        Beacon beacon = BeaconFactory.create406Beacon(hex(burst));

        assertTrue(beacon instanceof StandardLocationBeacon);
        BeaconDataField[] fields = beacon.getBeaconDataFields();
        assertEquals(316, fields[1].getCountryCode());
        assertEquals("123456", fields[2].getString());
        // The expected position is a coarse value plus an offset in seconds. 612 s is 0.17°,
        // giving about 45.42° N, and 308 s is about 0.0856°, giving about 75.414° W.
        assertEquals(45.25 + 612 / 3600.0, fields[7].getLatitude(), 1e-9);
        assertEquals(-(75.5 - 308 / 3600.0), fields[8].getLongitude(), 1e-9);
        assertEquals(R.string.beacon_data_burst_mode_normal_long, fields[10].getStringResource());
        assertEquals(R.string.beacon_protocol_description_epirb_mmsi_standard_location,
                beacon.getProtocolDescriptionId());
        // The 15-hex ID carries bits 26-85 with the position defaulted.
        String id = burst.substring(25, 64) + "0" + bits(0x1FF, 9) + "0" + bits(0x3FF, 10);
        // substring(25, 64) is bits 26 to 64, which is 39 bits. With the 21 default bits added,
        // the ID is 60 bits, or 15 hex digits.
        assertEquals(hex(id), beacon.getHex15String());
        assertEquals(hex(burst), fields[9].getString());
    }

    @Test
    public void aCorruptedBitFailsItsBchCode() {
        String burst = firstGenBurst("0010", 123456 << 4);
        // Flipping bit 50 fails the first BCH check, and flipping bit 120 fails only the second,
        // as the two resources below show.
        Beacon pdf1 = BeaconFactory.create406Beacon(hex(flip(burst, 50)));
        Beacon pdf2 = BeaconFactory.create406Beacon(hex(flip(burst, 120)));

        assertTrue(pdf1 instanceof ErrorBeacon);
        assertEquals(R.string.beacon_ident_error_bch1_code,
                pdf1.getBeaconIdent(Beacon.IdentType.LONG).getStringResource());
        assertNull(pdf1.getHex15String());
        assertEquals(R.string.beacon_ident_error_bch2_code,
                pdf2.getBeaconIdent(Beacon.IdentType.LONG).getStringResource());

        // One flipped bit in a second-generation message gives an error beacon with no 23-hex ID.
        String sgb = flip(secondGenMessage(), 100);
        Beacon second = BeaconFactory.create406SecondGenBeacon(hex(sgb), null);
        assertTrue(second instanceof ErrorSecondGenBeacon);
        assertEquals(R.string.beacon_ident_error_bch_codes, ((ErrorSecondGenBeacon) second).getErrorResource());
        assertNull(second.getHex23String());
    }

    @Test
    public void secondGenerationMessageDecodes() {
        String message = secondGenMessage();
        SecondGenBeacon beacon = BeaconFactory.create406SecondGenBeacon(hex(message), null);

        assertTrue(beacon instanceof ObjectiveRequirementsBeacon);
        BeaconDataField[] fields = beacon.getBeaconDataFields();
        assertEquals(316, fields[2].getCountryCode());
        assertEquals(45.5, fields[6].getLatitude(), 1e-9);
        assertEquals(-75.25, fields[7].getLongitude(), 1e-9);
        assertEquals("316001234", fields[9].getString());
        assertTrue(beacon.isEPIRB());
        // 1, country, 101, TAC and serial, test flag, vessel ID type and ID.
        String id = "1" + bits(316, 10) + "101" + message.substring(2, 32) + "0" + message.substring(92, 139);
        // The parts add up to 1 + 10 + 3 + 30 + 1 + 47 = 92 bits, which is 23 hex digits.
        assertEquals(hex(id), beacon.getHex23String());
    }

    @Test
    public void aisPositionReportDecodes() {
        // This is 168 bits, exactly 21 bytes, so no padding is needed. The 8-bit rate of turn 0x80
        // is -128, which decodes to "no turn information". The coordinates are degrees × 600000:
        // -75.25 gives -45150000, and 45.5 gives 27300000.
        String report = bits(1, 6) + bits(0, 2) + bits(316001234, 30) + bits(0, 4) + bits(0x80, 8)
                + bits(123, 10) + "1" + bits(-45150000, 28) + bits(27300000, 27) // W 75.25, N 45.5
                + bits(1234, 12) + bits(123, 9) + bits(30, 6) + bits(0, 6) + bits(0, 19);
        // Each byte is sent least significant bit first, followed by the CRC.
        int[] sent = new int[report.length() / 8];
        // Each 8-bit group is reversed, so the message's first bit lands in the byte's lowest
        // place.
        for (int i = 0; i < sent.length; i++) {
            sent[i] = Integer.parseInt(new StringBuilder(report.substring(8 * i, 8 * i + 8)).reverse().toString(), 2);
        }
        int[] crc = new AisEncoder().calculateCRC(sent);
        String data = AisEncoder.IntArrayToHexString(sent) + AisEncoder.IntArrayToHexString(crc);

        Beacon beacon = BeaconFactory.createAisBeacon(data);

        assertTrue(beacon instanceof AisPositionReport);
        BeaconDataField[] fields = beacon.getBeaconDataFields();
        assertEquals(1, fields[AisPositionReport.DECODE_MESSAGE_ID].getInteger());
        assertEquals(316001234L, fields[AisPositionReport.DECODE_USER_ID].getLong());
        assertEquals(-75.25, fields[AisPositionReport.DECODE_LONGITUDE].getLongitude(), 1e-6);
        assertEquals(45.5, fields[AisPositionReport.DECODE_LATITUDE].getLatitude(), 1e-6);
        assertEquals(R.string.beacon_data_ais_rot_no_turn_info,
                fields[AisPositionReport.DECODE_RATE_OF_TURN].getStringResource());
    }
}
