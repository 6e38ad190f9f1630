/*
 * Parses Intel HEX text through ProgramDataFactory and checks the data records that come out, with
 * their addresses and bytes. It also checks that a malformed file throws ParseException.
 */
package com.brarovia.radiointerface.programmer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Reading a firmware file (Intel HEX) into the records that the bootloader programs. */
public class IntelHexFormatTest {

    private static ProgramData parse(String hex) throws Exception {
        return ProgramDataFactory.parse(
                new ByteArrayInputStream(hex.getBytes(StandardCharsets.US_ASCII)), new IntelHexFormat());
    }

    @Test
    public void dataRecordsKeepTheirAddressesAfterAnExtendedLinearAddress() throws Exception {
        // Type 04 with data 0001 sets the upper address bits, so the data record at 0x1234 lands
        // at 0x11234; CRLF and LF line ends both parse.
        ProgramData data = parse(":0400000000020400F6\r\n"
                + ":020000040001F9\r\n"
                + ":0412340001020304AC\n"
                + ":00000001FF\r\n");
        List<ProgramMemory> rows = new ArrayList<>();
        data.forEach(rows::add);
        // Only the two data records come out, not the address or end records.
        assertEquals(2, rows.size());
        assertEquals(0, rows.get(0).getAddress());
        assertArrayEquals(new byte[] {0, 2, 4, 0}, rows.get(0).getData());
        assertEquals(0x11234, rows.get(1).getAddress());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, rows.get(1).getData());
    }

    @Test
    public void aBadChecksumOrAMissingEndRecordIsRefused() {
        // F7 is one above the correct checksum, F6.
        assertThrows(ParseException.class, () -> parse(":0400000000020400F7\r\n:00000001FF\r\n"));
        // Without the :00000001FF end record the file is refused.
        assertThrows(ParseException.class, () -> parse(":0400000000020400F6\r\n"));
    }
}
