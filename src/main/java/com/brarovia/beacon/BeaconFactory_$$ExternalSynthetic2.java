package com.brarovia.beacon;

public class BeaconFactory_$$ExternalSynthetic2 {
    public static long parseUnsignedLong(CharSequence s, int beginIndex, int endIndex, int radix) {
        int len = endIndex - beginIndex;

        if (len == 0) {
            throw new NumberFormatException("empty string");
        }

        if ((radix < 2) || (radix > 36)) {
            throw new NumberFormatException("illegal radix: " + radix);
        }

        // This is 2^64-1 divided unsigned by radix. For radix 10 it is 1844674407370955161, with
        // remainder 5.
        final long maxDivRadix = Long.divideUnsigned(-1 /* 0xffff_ffff_ffff_ffffL */, radix);

        //if the first char is '+', adjust beginIndex
        if (s.charAt(beginIndex) == '+' && len > 1) {
            beginIndex++;
        }

        long r = 0;
        for (; beginIndex < endIndex; beginIndex++) {
            int op = Character.digit(s.charAt(beginIndex), radix);
            if (op == -1) {
                throw new NumberFormatException(s.toString());
            }

            //after multiplication r should still be unsigned, otherwise we are out of bounds
            if (r < 0 || r > maxDivRadix || r == maxDivRadix &&
                    op > (int) Long.remainderUnsigned(-1 /* 0xffff_ffff_ffff_ffffL */, radix)) {
                throw new NumberFormatException("Too large for unsigned long: " + s.toString()); //variable too large for unsigned
            }

            // The check above guarantees this fits in 64 unsigned bits. A result above
            // Long.MAX_VALUE turns negative here and is rejected on the next digit.
            r = r * radix + op;
        }

        return r;
    }
}
