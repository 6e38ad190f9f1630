/*
 * Drives IngeniaProtocol through a bootloader session. It sends the device id request and its
 * reply, then loads a firmware file parsed with IntelHexFormat, then takes flash rows with
 * programHasNext and getProgram. Each reply is handed to parse, which returns a waiting, finished
 * or error state. The loaded helper brings every test past the device id step.
 */
package com.brarovia.radiointerface.programmer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The flash rows that the bootloader exchange sends for a firmware file, and the bootloader's replies. */
public class IngeniaProtocolTest {
    /**
     * Its checksum F2 makes the record's bytes sum to 0 mod 256.
     */
    private static final String RESET_VECTOR = ":080000000002040000000000F2\n";   // goto 0x200

    /** A protocol that has read the dsPIC33EP512GM310's device id (0x1BC7) and holds the given file. */
    private static IngeniaProtocol loaded(String hex) throws Exception {
        IngeniaProtocol protocol = new IngeniaProtocol();
        protocol.requestDEVID();
        // The id bytes come between a leading 0 and a closing 0x55.
        assertEquals(IngeniaProtocol.PARSE_STATE_FINISHED, protocol.parse(new byte[]{0x00, 0x1B, (byte) 0xC7, 0x55}));
        assertTrue(protocol.haveDEVID());
        protocol.setProgramData(ProgramDataFactory.parse(
                new ByteArrayInputStream(hex.getBytes(StandardCharsets.US_ASCII)), new IntelHexFormat()));
        return protocol;
    }

    @Test
    public void rowsCarryAddressLengthDataAndAChecksumAndBlankPagesAreSkipped() throws Exception {
        // The data record is at file byte 0x400, which is device address 0x200 at two file bytes
        // per address, so it lands in row 4, at 4 × 0x80.
        IngeniaProtocol protocol = loaded(RESET_VECTOR + ":0404000001020304EE\n:00000001FF\n");
        List<byte[]> rows = new ArrayList<>();
        while (protocol.programHasNext()) rows.add(protocol.getProgram());

        assertEquals(8, rows.size());                  // the first page (8 rows of 0x80 addresses), none up to the bootloader
        assertEquals(100, protocol.getProgramProgress());
        for (int i = 0; i < rows.size(); i++) {
            byte[] row = rows.get(i);
            int address = 0x80 * i;
            // 0x80 addresses at two bytes each give 0x100 data bytes, plus six header bytes and
            // one checksum byte.
            assertEquals(0x100 + 7, row.length);
            assertArrayEquals(new byte[]{2, (byte) (address >> 16), (byte) (address >> 8), (byte) address, 0x01, 0x01},
                    Arrays.copyOf(row, 6));
            int sum = 0;
            // Every byte after the first, checksum included, sums to 0 mod 256.
            for (int j = 1; j < row.length; j++) sum += row[j];
            assertEquals(0, sum & 0xFF);
        }
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Arrays.copyOfRange(rows.get(4), 6, 10));   // device address 0x200
        assertArrayEquals(new byte[]{-1, -1, -1, 0}, Arrays.copyOfRange(rows.get(0), 6, 10)); // the reset vector stays the bootloader's
    }

    @Test
    public void aFileWritingIntoTheBootloaderOrWithAnotherResetVectorIsRefused() {
        // The first file's extended address 0x000A puts its data at 0xA0000 + 0xA000 = 0xAA000 in
        // the file. The second file's reset vector differs from RESET_VECTOR in its second byte,
        // 04 instead of 02.
        assertThrows(Exception.class, () -> loaded(RESET_VECTOR + ":02000004000AF0\n:04A000000102030452\n:00000001FF\n"));
        assertThrows(Exception.class, () -> loaded(":080000000004040000000000F0\n:00000001FF\n"));
    }

    @Test
    public void repliesAcknowledgeRefuseOrNameAnUnknownDevice() throws Exception {
        IngeniaProtocol protocol = loaded(RESET_VECTOR + ":00000001FF\n");
        protocol.getProgram();
        assertEquals(IngeniaProtocol.PARSE_STATE_ERROR, protocol.parse(new byte[]{(byte) 0xFF}));   // NACK: the row is sent again
        assertEquals(IngeniaProtocol.PARSE_STATE_FINISHED, protocol.parse(new byte[]{0x55}));
        protocol.requestVersion();
        // A reply can arrive in pieces: one byte leaves parse waiting until the rest, ending in
        // 0x55, arrives.
        assertEquals(IngeniaProtocol.PARSE_STATE_WAITING, protocol.parse(new byte[]{1}));
        assertEquals(IngeniaProtocol.PARSE_STATE_FINISHED, protocol.parse(new byte[]{2, 0x55}));
        assertTrue(protocol.haveVersion());

        protocol = new IngeniaProtocol();
        protocol.requestDEVID();
        // The right id with 0x56 in place of the closing 0x55 is an error.
        assertEquals(IngeniaProtocol.PARSE_STATE_ERROR, protocol.parse(new byte[]{0, 0x1B, (byte) 0xC7, 0x56}));
        protocol.requestDEVID();
        // An unknown id with a proper ending finishes the exchange but leaves haveDEVID false.
        assertEquals(IngeniaProtocol.PARSE_STATE_FINISHED, protocol.parse(new byte[]{0, 0x12, 0x34, 0x55}));
        assertFalse(protocol.haveDEVID());
    }
}
