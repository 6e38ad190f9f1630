package com.brarovia.beacon;

import static com.brarovia.stubs.Tester.bits;

/** Beacon messages laid out bit by bit as the public specifications print them. */
public final class SpecMessages {
    /** Generators as the specifications print them. */
    public static final String BCH1 = "1001101101100111100011";
    public static final String BCH2 = "1010100111001";
    public static final String SGB_BCH = "1110001111110101110000101110111110011110010010111";

    private SpecMessages() {
    }

    /** Remainder of data followed by degree zeros, by long division. */
    public static String parity(String data, String generator) {
        char[] r = (data + bits(0, generator.length() - 1)).toCharArray();
        for (int i = 0; i < data.length(); i++) {
            if (r[i] == '1') {
                for (int j = 0; j < generator.length(); j++) {
                    r[i + j] = r[i + j] == generator.charAt(j) ? '0' : '1';
                }
            }
        }
        return new String(r, data.length(), generator.length() - 1);
    }

    public static String hex(String binary) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < binary.length(); i += 4) {
            s.append(Integer.toHexString(Integer.parseInt(binary.substring(i, i + 4), 2)).toUpperCase());
        }
        return s.toString();
    }

    /**
     * C/S T.001 standard location protocol, long format, bits 1-144 with the sync bits: country 316,
     * N 45.25 W 75.5, offsets +10' 12" and -5' 8".
     */
    public static String firstGenBurst(String protocol, long identity) {
        String pdf1 = "1" + "0" + bits(316, 10) + protocol + bits(identity, 24)
                + "0" + bits(181, 9) + "1" + bits(302, 10);
        String pdf2 = "1101" + "1" + "1" + "1" + bits(10, 5) + bits(3, 4) + "0" + bits(5, 5) + bits(2, 4);
        return bits(0x7FFF, 15) + "000101111" + pdf1 + parity(pdf1, BCH1) + pdf2 + parity(pdf2, BCH2);
    }

    /** C/S T.018 EPIRB with an MMSI, objective requirements rotating field: two flag bits, then bits 1-250. */
    public static String secondGenMessage() {
        String data = bits(12345, 16) + bits(678, 14) + bits(316, 10) + "100"
                + "0" + bits(45, 7) + bits(16384, 15)                 // N 45.5
                + "1" + bits(75, 8) + bits(8192, 15)                  // W 75.25
                + "001" + bits(316001234, 30) + bits(0x2AAA, 14) + "001" + bits(0x3FFF, 14)
                + bits(0, 4) + bits(0, 44);
        return "00" + data + parity(data, SGB_BCH);
    }
}
