package com.brarovia.beacon;

public class BeaconFactory_$$ExternalSynthetic3 {
    /**
     * Covers the whole string. A null s fails on length() before any parsing.
     */
    public static long parseUnsignedLong (String s, int radix) {
        return BeaconFactory_$$ExternalSynthetic2.parseUnsignedLong(s, 0, s.length(), radix);
    }
}
