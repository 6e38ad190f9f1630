package com.brarovia.beacon;

import static com.brarovia.beacon.BeaconProtocolType.*;

/**
 * One message as hex: a first-generation 406 MHz burst with its sync bits (28 hex short, 36 hex
 * long), a second-generation message (63 hex: two flag bits, then the 250 message bits) or an AIS
 * message (its bytes in message order, CRC last). Bits are numbered from 1 and ranges are
 * inclusive: bit 1 is the first bit of the hex (first generation, C/S T.001 numbering; AIS), or
 * the first bit after the two flag bits (second generation, C/S T.018 numbering). Bits past the
 * end of the message read as 0.
 */
public class BeaconMessage {
    /** C/S T.001 BCH-1 and BCH-2 generators and the C/S T.018 BCH(250,202) generator. */
    private static final long BCH1_GENERATOR = 0x26D9E3L;
    private static final long BCH2_GENERATOR = 0x1539L;
    private static final long SECOND_GEN_GENERATOR = 0x1C7EB85DF3C97L;

    /** Modified-Baudot characters by 6-bit code; 5-bit codes are letters with the leading 1 left out. */
    private static final String BAUDOT =
            "?5?9??????4?80??3????6?/-2??71???T?O HNM?LRGIPCVEZDBSYFXAWJ?UQK?";

    private static final BeaconProtocolType[] USER_PROTOCOLS = { ORBITOGRAPHY_USER,
            AVIATION_USER_ELT, MARITIME_USER, UNKNOWN, NATIONAL_USER, UNKNOWN,
            RADIO_CALL_SIGN_USER, TEST_USER };
    private static final BeaconProtocolType[] SERIAL_USER_PROTOCOLS = { SERIAL_USER_ELT,
            SERIAL_USER_ELT_OP, SERIAL_USER_EPIRB_AUTOMATIC, SERIAL_USER_ELT_24BIT,
            SERIAL_USER_EPIRB_MANUAL, UNKNOWN, SERIAL_USER_PLB, UNKNOWN };
    private static final BeaconProtocolType[] LOCATION_PROTOCOLS = { ORBITOGRAPHY_LOCATION,
            ORBITOGRAPHY_LOCATION, STANDARD_LOCATION_EPIRB_MMSI, STANDARD_LOCATION_ELT_24BIT,
            STANDARD_LOCATION_ELT_SERIAL, STANDARD_LOCATION_ELT_OP, STANDARD_LOCATION_EPIRB_SERIAL,
            STANDARD_LOCATION_PLB_SERIAL, NATIONAL_LOCATION_ELT, ELT_LOCATION_24BIT,
            NATIONAL_LOCATION_EPIRB, NATIONAL_LOCATION_PLB, STANDARD_LOCATION_SASS, RLS_LOCATION_ELT,
            STANDARD_LOCATION_TEST, NATIONAL_LOCATION_TEST };

    private String mMessage;
    private String mBits = "";

    /** A character that is not a hex digit counts as 0. */
    public void setMessage(final String message) {
        mMessage = message;
        StringBuilder bits = new StringBuilder();
        for (char ch : message.toCharArray()) {
            bits.append(Integer.toBinaryString(0x10 | Math.max(Character.digit(ch, 16), 0)).substring(1));
        }
        mBits = bits.toString();
    }

    @Override
    public String toString() {
        return mMessage;
    }

    public boolean testMessageBitSet(final int bit) {
        int index = bit - 1 + (hasValidSecondGenMessageLength() ? 2 : 0);
        return index < mBits.length() && mBits.charAt(index) == '1';
    }

    public long getMessageInt(final int start, final int end) {
        long value = 0;
        for (int bit = start; bit <= end; bit++) {
            value = (value << 1) | (testMessageBitSet(bit) ? 1 : 0);
        }
        return value;
    }

    public long getMessageIntSigned(final int start, final int end) {
        int shift = 64 - (end - start + 1);
        return (getMessageInt(start, end) << shift) >> shift;
    }

    /** Bytes of the range, right-aligned: the first one holds the bits left over, e.g. 60 bits give 4 + 7 x 8. */
    public int[] getMessageBits(final int start, final int end) {
        int[] bytes = new int[(end - start + 8) / 8];
        for (int i = bytes.length - 1, last = end; i >= 0; i--, last -= 8) {
            bytes[i] = (int) getMessageInt(Math.max(start, last - 7), last);
        }
        return bytes;
    }

    public String getBinaryString(final int start, final int end) {
        StringBuilder bits = new StringBuilder();
        for (int bit = start; bit <= end; bit++) {
            bits.append(testMessageBitSet(bit) ? '1' : '0');
        }
        return bits.toString();
    }

    public String getBinaryString() {
        return mBits;
    }

    public int[] getMessageBytes() {
        int[] bytes = new int[getMessageBytesSize()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = Integer.parseInt(mBits.substring(8 * i, 8 * i + 8), 2);
        }
        return bytes;
    }

    public int getMessageBytesSize() {
        return mBits.length() / 8;
    }

    public String getMessageBaudot(final int start, final int end, final int bitsPerChar) {
        StringBuilder text = new StringBuilder();
        for (int bit = start; bit + bitsPerChar - 1 <= end; bit += bitsPerChar) {
            int code = (int) getMessageInt(bit, bit + bitsPerChar - 1);
            text.append(BAUDOT.charAt(bitsPerChar == 5 ? code | 0x20 : code));
        }
        return text.toString();
    }

    /** AIS six-bit ASCII: 0-31 are '@' to '_', 32-63 are ' ' to '?'. */
    public String getMessageSixBitAscii(final int start, final int end) {
        StringBuilder text = new StringBuilder();
        for (int bit = start; bit + 5 <= end; bit += 6) {
            int code = (int) getMessageInt(bit, bit + 5);
            text.append((char) (code < 32 ? code + 64 : code));
        }
        return text.toString();
    }

    /** AIS text ends at the first '@' (padding); spaces around it are dropped too. */
    public String trimSixBitAscii(final String text) {
        int end = text.indexOf('@');
        return (end < 0 ? text : text.substring(0, end)).trim();
    }

    /** The AIS message ID. */
    public int getMessageType() {
        return (int) getMessageInt(1, 6);
    }

    // First generation (C/S T.001)

    public boolean hasValidMessageLength() {
        return mBits.length() == 112 || mBits.length() == 144;
    }

    public boolean formatFlagSet() {
        return testMessageBitSet(25);
    }

    public boolean protocolFlagSet() {
        return testMessageBitSet(26);
    }

    public boolean longBurst() {
        return formatFlagSet() && mBits.length() >= 144;
    }

    /** Long format flag, but only the short message's bits were received. */
    public boolean truncatedLongBurst() {
        return formatFlagSet() && mBits.length() < 144;
    }

    /** 0 normal, 2 self test (frame sync bits 16-24), 4 unknown; plus 1 for the long format. */
    public int getBurstMode() {
        String frameSync = getBinaryString(16, 24);
        int mode = frameSync.equals("000101111") ? 0 : frameSync.equals("011010000") ? 2 : 4;
        return formatFlagSet() ? mode + 1 : mode;
    }

    public int getCountryCode() {
        return (int) getMessageInt(27, 36);
    }

    public BeaconProtocolType getProtocolType() {
        if (protocolFlagSet()) {
            int code = (int) getMessageInt(37, 39);
            return code == 3 ? SERIAL_USER_PROTOCOLS[(int) getMessageInt(40, 42)] : USER_PROTOCOLS[code];
        }
        BeaconProtocolType protocol = LOCATION_PROTOCOLS[(int) getMessageInt(37, 40)];
        int type = getRLSProtocol();
        if (protocol == RLS_LOCATION_ELT && getRLSProtocolIdentification() == 15 && type < 2) {
            return BeaconProtocolType.values()[RLS_LOCATION_EPIRB_1.ordinal() + type];
        }
        if (protocol == RLS_LOCATION_ELT || protocol == ELT_LOCATION_24BIT) {
            return BeaconProtocolType.values()[protocol.ordinal() + type];
        }
        return protocol;
    }

    /** RLS and ELT(DT) location protocols: the beacon or identity type in bits 41-42. */
    public int getRLSProtocol() {
        return (int) getMessageInt(41, 42);
    }

    /** RLS location protocol: 15 means an MMSI follows instead of the type approval number. */
    public int getRLSProtocolIdentification() {
        return (int) getMessageInt(43, 46);
    }

    /** User protocols: bits 84-85. */
    public int getAuxRadio() {
        return (int) getMessageInt(84, 85);
    }

    /** Short user protocols: bit 107 marks bits 109-112 as an emergency code. */
    public boolean emergencySet() {
        return testMessageBitSet(107);
    }

    public boolean automaticActivation() {
        return testMessageBitSet(108);
    }

    public int getEmergency() {
        return (int) getMessageInt(109, 112);
    }

    public int getMarineEmergency() {
        return (int) getMessageInt(109, 112);
    }

    /** User-location protocols (long format): bit 107. */
    public boolean internalPosition() {
        return testMessageBitSet(107);
    }

    /** The BCH-1 and BCH-2 codes as sent (BCH-2 is 0 in a short message). */
    public int[] getBCHCodes() {
        return new int[] { (int) getMessageInt(86, 106), (int) getMessageInt(133, 144) };
    }

    public int[] calculateBCHCodes() {
        return new int[] { (int) bchParity(25, 85, BCH1_GENERATOR, 21),
                mBits.length() < 144 ? 0 : (int) bchParity(107, 132, BCH2_GENERATOR, 12) };
    }

    public String getHex15String() {
        return calculateHex23Sum(getBinaryString(26, 85));
    }

    public String getHex15Sum() {
        return calculateHex15Sum(getHex15String());
    }

    public static String calculateHex15Sum(final String hex) {
        return hex.toUpperCase();
    }

    /** Upper-case hex of a binary string whose length is a multiple of 4. */
    public static String calculateHex23Sum(final String bits) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i + 4 <= bits.length(); i += 4) {
            hex.append(Character.toUpperCase(Character.forDigit(Integer.parseInt(bits.substring(i, i + 4), 2), 16)));
        }
        return hex.toString();
    }

    // Second generation (C/S T.018)

    public boolean hasValidSecondGenMessageLength() {
        return mBits.length() == 252;
    }

    public int getSecondGenRotatingField() {
        return (int) getMessageInt(155, 158);
    }

    /** The 48-bit parity (bits 203-250), folded into the int that callers compare. */
    public int getSecondGenBCHCode() {
        return fold(getMessageInt(203, 250));
    }

    public int calculateSecondGenBCHCode() {
        return fold(bchParity(1, 202, SECOND_GEN_GENERATOR, 48));
    }

    private static int fold(final long parity) {
        return (int) (parity ^ (parity >>> 32));
    }

    /** 1, country code, 101, TAC, serial number, test protocol flag, vessel ID. */
    public String getHex23String() {
        return calculateHex23Sum("1" + getBinaryString(31, 40) + "101" + getBinaryString(1, 30)
                + getBinaryString(43, 43) + getBinaryString(91, 137));
    }

    /** Remainder of the bits start..end, times x^degree, divided by the generator. */
    private long bchParity(final int start, final int end, final long generator, final int degree) {
        long remainder = 0;
        for (int bit = start; bit <= end + degree; bit++) {
            remainder = (remainder << 1) | (bit <= end && testMessageBitSet(bit) ? 1 : 0);
            if ((remainder >>> degree) != 0) {
                remainder ^= generator;
            }
        }
        return remainder;
    }
}
