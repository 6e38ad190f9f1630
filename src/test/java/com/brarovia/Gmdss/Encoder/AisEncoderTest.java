/*
 * Checks the encoder's AIS output at three levels: the CRC it appends, the framed and bit-stuffed
 * position reports of types 1 and 18, and the interrogation frame plus the byte array sent to the
 * tester. The stuffedBody helper cuts the bits between the first two flag patterns. Those bits are
 * then de-stuffed and decoded with the app's own BeaconFactory and BeaconMessage, so each test
 * checks a round trip rather than fixed bytes. The bit count the encoder keeps from its last
 * generate call is compared with the frame layout.
 */
package com.brarovia.Gmdss.Encoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarovia.beacon.AisPositionReport;
import com.brarovia.beacon.AisPositionReportClassB;
import com.brarovia.beacon.Beacon;
import com.brarovia.beacon.BeaconDataField;
import com.brarovia.beacon.BeaconFactory;
import com.brarovia.beacon.BeaconMessage;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** What the app transmits through the tester: AIS frames as ITU-R M.1371 and HDLC make them. */
public class AisEncoderTest {
    /**
     * The HDLC flag byte as bits. Stuffing keeps six 1s in a row out of the body, so the flag
     * pattern marks only the frame edges.
     */
    private static final String FLAG = "01111110";

    /** The bits between the start and the end flag, as sent. */
    private static String stuffedBody(String frameHex) {
        String bits = AisEncoder.HexStringToBinaryString(frameHex);
        // Starts after the first flag, which follows the training sequence, and ends at the next
        // flag. If the training bits held the pattern the cut would be wrong, but the 0x55 bytes
        // alternate 0 and 1.
        int start = bits.indexOf(FLAG) + FLAG.length();
        return bits.substring(start, bits.indexOf(FLAG, start));
    }

    @Test
    public void crcIsTheHdlcFrameCheckOfTheSentBytes() {
        AisEncoder encoder = new AisEncoder();
        byte[] ascii = "123456789".getBytes(StandardCharsets.US_ASCII);
        int[] data = new int[ascii.length];
        // Copies the ASCII bytes into the int array that calculateCRC takes. Digits are below
        // 0x80, so no sign extension occurs.
        for (int i = 0; i < data.length; i++) data[i] = ascii[i];

        int[] crc = encoder.calculateCRC(data);

        assertArrayEquals(new int[]{0xD6, 0x4E}, crc);                  // the catalogue check value
        String frame = AisEncoder.IntArrayToHexString(data) + AisEncoder.IntArrayToHexString(crc);
        // The data followed by its CRC must pass the check.
        assertTrue(encoder.checkSumCrc(frame));
        assertFalse(encoder.checkSumCrc("30" + frame.substring(2)));    // one bit changed
        // Dropping one hex digit gives an odd-length string, which must also fail.
        assertFalse(encoder.checkSumCrc(frame.substring(1)));
    }

    @Test
    public void positionReportsAreFramedStuffedAndDecodeBackToTheirFields() {
        for (int type : new int[]{1, 18}) {
            AisEncoder encoder = new AisEncoder();
            // Encodes MMSI 316001234 at latitude 44.6488 and longitude -63.5752 with speed 123,
            // which decodes below as 12.3 knots. The same arguments are used for both a Class A
            // (type 1) and a Class B (type 18) report.
            String frame = encoder.GeneratePositionReportMessage(type, 316001234, 0, -128, 123, 2705, -63.5752, 44.6488, 270);

            // 555555 is the 24-bit training sequence and 7E the start flag.
            assertTrue(frame.startsWith("5555557E"));                   // training sequence, start flag
            String body = stuffedBody(frame);
            assertFalse(body.contains("111111"));
            // For example, a 200-bit stuffed body gives 24 + 8 + 200 + 8 = 240 bits: training,
            // start flag, body and end flag. Any trailing padding is not counted.
            assertEquals(24 + 8 + body.length() + 8, encoder.getBitCount());
            // A second, fresh encoder decodes the frame, so no state from the one that built it
            // helps.
            Beacon beacon = BeaconFactory.createAisBeacon(new AisEncoder().formatHexString(frame));
            BeaconDataField[] fields = beacon.getBeaconDataFields();
            // Field indexes differ between the two report classes, so each class's own constants
            // pick the fields.
            int latitude = type == 1 ? AisPositionReport.DECODE_LATITUDE : AisPositionReportClassB.DECODE_LATITUDE;
            int speed = type == 1 ? AisPositionReport.DECODE_SPEED_OVER_GROUND : AisPositionReportClassB.DECODE_SPEED_OVER_GROUND;
            assertEquals(type == 1 ? AisPositionReport.class : AisPositionReportClassB.class, beacon.getClass());
            assertEquals(316001234L, fields[2].getLong());
            assertEquals(44.6488, fields[latitude].getLatitude(), 1e-4);
            // The longitude field sits at the index just before latitude in both layouts.
            assertEquals(-63.5752, fields[latitude - 1].getLongitude(), 1e-4);
            assertEquals("12.3 knots", fields[speed].getString());
        }
    }

    @Test
    public void aMessageRequestIsAnInterrogationOfTheShipSentOnTheGivenChannel() {
        AisEncoder encoder = new AisEncoder();
        // Asks the ship with MMSI 316001234 for message 5, as the interrogator 123456789.
        String request = encoder.GenerateMessageRequest(5, 123456789, 316001234);
        int bitCount = encoder.getBitCount();
        // Channel 2, the bit count from the request just generated, and the frame hex. The asserts
        // below show a 3-byte header before the frame bytes.
        byte[] tx = encoder.BuildTxByteArray(2, bitCount, request);

        // Cuts the stuffed bits between the flags, packs them back into hex, then removes stuffing
        // to get the payload and its CRC.
        String body = encoder.DebitstuffData(encoder.BinaryStringToHexString(stuffedBody(request), true));
        assertTrue(encoder.checkSumCrc(body));
        BeaconMessage message = new BeaconMessage();
        message.setMessage(AisEncoder.formatBeaconMessage(body));
        // The payload decodes as message 15: source MMSI in bits 9 to 38, destination in 41 to 70,
        // and requested type in 71 to 76.
        assertEquals(15, message.getMessageType());
        assertEquals(123456789L, message.getMessageInt(9, 38));
        assertEquals(316001234L, message.getMessageInt(41, 70));
        assertEquals(5L, message.getMessageInt(71, 76));
        assertEquals("", new AisEncoder().formatHexString(request));    // not a message the tester reports
        // A request for message type 7 yields no frame at all.
        assertEquals("", new AisEncoder().GenerateMessageRequest(7, 123456789, 316001234));
        assertEquals(2, tx[0]);
        // The bit count is stored little-endian in bytes 1 and 2. The masks stop sign extension of
        // Java bytes.
        assertEquals(bitCount, (tx[1] & 0xFF) | (tx[2] & 0xFF) << 8);
        // One byte per two hex digits, plus the channel byte and the two count bytes.
        assertEquals(request.length() / 2 + 3, tx.length);
    }
}
