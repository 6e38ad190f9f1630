/*
 * Holds three corner levels that define an upper envelope for a 1350-sample trace, and checks a
 * trace against it. The setters keep each corner within its fixed allowed range and also keep
 * corner 3 no greater than corner 2, rejecting violations with a ValidationException. TestArray
 * converts the corners to integer thresholds. It applies corner 3 at both ends and corner 1 in the
 * middle, with stepped ramps between the corner 3 and corner 2 thresholds on each side.
 * Single-object Test never passes.
 */
package com.brarovia.limit;

import com.brarovia.validation.ValidationException;

import java.util.Locale;

public class LimitMaskSgb<T extends Number & Comparable<T>> extends Limit {

    private T mCorner1;
    private T mCorner2;
    private T mCorner3;
    /**
     * Labels for corners 1-3 in array order; getCornerLabel maps corner n to index n-1.
     */
    private String[] mCornerLabels;

    public String mFormatString;

    /**
     * Inclusive per-corner bounds, set once in the constructor.
     */
    private final T mCorner1MinAllowedValue;
    private final T mCorner1MaxAllowedValue;
    private final T mCorner2MinAllowedValue;
    private final T mCorner2MaxAllowedValue;
    private final T mCorner3MinAllowedValue;
    private final T mCorner3MaxAllowedValue;


    public void setCorner1(T value) {
        if ((value.compareTo(mCorner1MinAllowedValue) < 0)
                || (value.compareTo(mCorner1MaxAllowedValue) > 0)) {
            throw new ValidationException("Corner 1 value must be between " + getCorner1MinAllowedValueString() +
                    " and " + getCorner1MaxAllowedValueString());
        }
        this.mCorner1 = value;
    }

    public T getCorner1() {
        return this.mCorner1;
    }

    public void setCorner2(T value) {
        if ((value.compareTo(mCorner2MinAllowedValue) < 0) ||
                (value.compareTo(mCorner2MaxAllowedValue) > 0)) {
            throw new ValidationException("Corner 2 value must be between " + getCorner2MinAllowedValueString() +
                    " and " + getCorner2MaxAllowedValueString());
        }
        // Compares against the currently stored corner 3, so call order matters. Lowering both
        // corners needs corner 3 set first, and raising both needs corner 2 set first. E.g. from
        // 10/8, setting corner 2 to 6 before corner 3 is lowered throws.
        if (mCorner3.floatValue() > value.floatValue()) {
            throw new ValidationException("Corner 3 must be smaller or equal to Corner 2");
        }
        this.mCorner2 = value;
    }

    public T getCorner2() {
        return this.mCorner2;
    }

    public void setCorner3(T value) {
        if ((value.compareTo(mCorner3MinAllowedValue) < 0) ||
                (value.compareTo(mCorner3MaxAllowedValue) > 0)) {
            throw new ValidationException("Corner 3 value must be between " + getCorner3MinAllowedValueString() +
                    " and " + getCorner3MaxAllowedValueString());
        }
        // Equality is allowed, and the values are compared as floats, so corner 3 may equal corner
        // 2 exactly.
        if (value.floatValue() > mCorner2.floatValue()) {
            throw new ValidationException("Corner 3 must be smaller or equal to Corner 2");
        }
        this.mCorner3 = value;
    }

    public T getCorner3() {
        return this.mCorner3;
    }

    public void setFormatString(String formatString) {
        this.mFormatString = formatString;
    }

    public String getFormatString() {
        return this.mFormatString;
    }

    public String getCorner1MinAllowedValueString() {
        return String.format(mFormatString, mCorner1MinAllowedValue);
    }

    public String getCorner1MaxAllowedValueString() {
        return String.format(mFormatString, mCorner1MaxAllowedValue);
    }

    public String getCorner2MinAllowedValueString() {
        return String.format(mFormatString, mCorner2MinAllowedValue);
    }

    public String getCorner2MaxAllowedValueString() {
        return String.format(mFormatString, mCorner2MaxAllowedValue);
    }

    public String getCorner3MinAllowedValueString() {
        return String.format(mFormatString, mCorner3MinAllowedValue);
    }

    public String getCorner3MaxAllowedValueString() {
        return String.format(mFormatString, mCorner3MaxAllowedValue);
    }

    public String getCornerLabel(int corner) {
        if (corner - 1 < mCornerLabels.length) {
            return mCornerLabels[corner - 1];
        }
        return null;
    }

    public String getCorner1String() {
        return String.format(mFormatString, mCorner1);
    }

    public String getCorner1String(Locale inLocale) {
        return String.format(inLocale, mFormatString, mCorner1);
    }

    public String getCorner2String() {
        return String.format(mFormatString, mCorner2);
    }

    public String getCorner2String(Locale inLocale) {
        return String.format(inLocale, mFormatString, mCorner2);
    }

    public String getCorner3String() {
        return String.format(mFormatString, mCorner3);
    }

    public String getCorner3String(Locale inLocale) {
        return String.format(inLocale, mFormatString, mCorner3);
    }

    /**
     * The starting corners are stored without the range or ordering checks that the setters apply.
     */
    public LimitMaskSgb(String name, String units, boolean enabled, T inCorner1, T inCorner2, T inCorner3, String formatString,
                        T inCorner1MinAllowedValue, T inCorner1MaxAllowedValue, T inCorner2MinAllowedValue, T inCorner2MaxAllowedValue,
                        T inCorner3MinAllowedValue, T inCorner3MaxAllowedValue,
                        String[] cornerLabels, LimitType testaxType) {

        super(name, units, enabled, testaxType);
        mFormatString = formatString;
        mCorner1 = inCorner1;
        mCorner2 = inCorner2;
        mCorner3 = inCorner3;
        mCorner1MinAllowedValue = inCorner1MinAllowedValue;
        mCorner1MaxAllowedValue = inCorner1MaxAllowedValue;
        mCorner2MinAllowedValue = inCorner2MinAllowedValue;
        mCorner2MaxAllowedValue = inCorner2MaxAllowedValue;
        mCorner3MinAllowedValue = inCorner3MinAllowedValue;
        mCorner3MaxAllowedValue = inCorner3MaxAllowedValue;
        mCornerLabels = cornerLabels;
    }

    public boolean TestArray(T[] data) {
        if (data == null) {
            return false;
        }
        // Only traces of exactly 1350 samples are judged; null or any other length fails.
        if (data.length != 1350) {
            return false;
        }
        // Thresholds are round(corner * 2.5 + 187.5); e.g. corner 10 gives 212.5, which Math.round
        // makes 213.
        double absMin = 187.5;
        int mask3 = (int) Math.round((mCorner3.doubleValue() * 2.5) + absMin);
        int mask2 = (int) Math.round((mCorner2.doubleValue() * 2.5) + absMin);
        int mask1 = (int) Math.round((mCorner1.doubleValue() * 2.5) + absMin);
        int i = 0;
        // Indices 0-222 must stay at or below the corner 3 threshold; intValue truncates each
        // sample first.
        for (; i < 223; i++) {
            if (data[i].intValue() > mask3) {
                return false;
            }
        }
        // Sloped section from corner 3 down to corner 2
        for (; i < 317; i++) {
            // When the two thresholds match, the limit is flat, and this branch also keeps the
            // divisor below from being a division by zero.
            if ((mask3 - mask2) == 0) {
                if (data[i].intValue() > mask2) {
                    return false;
                }
            } else {
                // The step width is 94 divided by the threshold gap, in integer arithmetic. With
                // mask3 190 and mask2 200 the width is 94 / -10 = -9. At i = 223 the limit is 94 /
                // -9 + 200 = 190, and at i = 316 it is 1 / -9 + 200 = 200, so the limit moves in
                // steps from the corner 3 threshold to the corner 2 threshold.
                int delta = Math.abs(i - 317) / ((90 + 4) / (mask3 - mask2));
                if (data[i].intValue() > (delta) + mask2) {
                    return false;
                }
            }
        }

        // Indices 317-1032 use the corner 1 threshold; no ordering between corner 1 and the other
        // corners is enforced.
        for (; i < 1033; i++) {
            if (data[i].intValue() > mask1) {
                return false;
            }
        }

        // Sloped section from corner 2 back up to corner 3
        for (; i < 1127; i++) {
            if ((mask3 - mask2) == 0) {
                if (data[i].intValue() > mask2) {
                    return false;
                }
            } else {
                // Mirror of the first ramp: i = 1033 gives delta 0 and the corner 2 threshold, and
                // with the 190/200 example i = 1126 gives 93 / -9 = -10, back to 190.
                int delta = (i - 1033) / ((90 + 4) / (mask3 - mask2));
                if (data[i].intValue() > (delta) + mask2) {
                    return false;
                }
            }
        }

        // Indices 1127-1349 return to the corner 3 threshold.
        for (; i < 1350; i++) {
            if (data[i].intValue() > mask3) {
                return false;
            }
        }
        return true;
    }

    /**
     * Always fails; this limit is evaluated only through TestArray.
     */
    @Override
    public boolean Test(Object value) {
        return false;
    }
}
