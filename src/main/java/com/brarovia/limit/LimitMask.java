/*
 * Holds four adjustable corner levels that together define an upper envelope for a 200-sample
 * trace, and checks a trace against that envelope. Each corner has a fixed allowed range set at
 * construction. The setters reject values outside that range with a ValidationException whose
 * message is built with the shared format pattern. TestArray turns each corner into an integer
 * threshold and compares windows of samples against them: corner 4 for the outermost windows,
 * corner 1 for the innermost, with a central block left unchecked. Test on a single object never
 * passes, so verdicts come only from TestArray.
 */
package com.brarovia.limit;

import com.brarovia.validation.ValidationException;

import java.util.Locale;

public class LimitMask<T extends Number & Comparable<T>> extends Limit {

    /**
     * Current corner levels; the constructor stores them without range checks, and only the
     * setters enforce the allowed bounds.
     */
    private T mCorner1;
    private T mCorner2;
    private T mCorner3;
    private T mCorner4;

    /**
     * Labels are indexed from zero while getCornerLabel takes corner numbers from 1, so index 0
     * belongs to corner 1.
     */
    private String[] mCornerLabels;

    /**
     * One java.util.Formatter pattern is used for every string this class produces, including the
     * bounds quoted in validation messages, so it must accept a single argument of type T.
     */
    public String mFormatString;

    /**
     * Inclusive bounds for each corner, fixed at construction; a value equal to a bound is
     * accepted.
     */
    private final T mCorner1MinAllowedValue;
    private final T mCorner1MaxAllowedValue;
    private final T mCorner2MinAllowedValue;
    private final T mCorner2MaxAllowedValue;
    private final T mCorner3MinAllowedValue;
    private final T mCorner3MaxAllowedValue;
    private final T mCorner4MinAllowedValue;
    private final T mCorner4MaxAllowedValue;


    public void setCorner1(T value) {
        // The check uses T's own ordering through compareTo; e.g. with bounds 0 and 40, a value of
        // 40 is stored and 41 throws before any field changes.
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
        this.mCorner3 = value;
    }

    public T getCorner3() {
        return this.mCorner3;
    }

    public void setCorner4(T value) {
        if ((value.compareTo(mCorner4MinAllowedValue) < 0) ||
                (value.compareTo(mCorner4MaxAllowedValue) > 0)) {
            throw new ValidationException("Corner 4 value must be between " + getCorner4MinAllowedValueString() +
                    " and " + getCorner4MaxAllowedValueString());
        }
        this.mCorner4 = value;
    }

    public T getCorner4() {
        return this.mCorner4;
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

    public String getCorner4MinAllowedValueString() {
        return String.format(mFormatString, mCorner4MinAllowedValue);
    }

    public String getCorner4MaxAllowedValueString() {
        return String.format(mFormatString, mCorner4MaxAllowedValue);
    }

    /**
     * Takes a 1-based corner number, so corner must be at least 1; a number past the label count
     * returns null rather than throwing, e.g. corner 5 with four labels.
     */
    public String getCornerLabel(int corner) {
        if (corner - 1 < mCornerLabels.length) {
            return mCornerLabels[corner - 1];
        }
        return null;
    }

    public String getCorner1String() {
        return String.format(mFormatString, mCorner1);
    }

    /**
     * The Locale overloads change decimal separators and grouping for the same pattern, e.g. a
     * %.1f pattern gives 2,5 instead of 2.5 under a comma-decimal locale.
     */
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

    public String getCorner4String() {
        return String.format(mFormatString, mCorner4);
    }

    public String getCorner4String(Locale inLocale) {
        return String.format(inLocale, mFormatString, mCorner4);
    }

    /**
     * Takes the four starting corners, the format pattern, a min/max pair per corner and the
     * labels; nothing here is range-checked, and the labels array reference is kept, so it stays
     * shared with the caller.
     */
    public LimitMask(String name, String units, boolean enabled, T inCorner1, T inCorner2, T inCorner3, T inCorner4, String formatString,
                     T inCorner1MinAllowedValue, T inCorner1MaxAllowedValue, T inCorner2MinAllowedValue, T inCorner2MaxAllowedValue,
                     T inCorner3MinAllowedValue, T inCorner3MaxAllowedValue, T inCorner4MinAllowedValue, T inCorner4MaxAllowedValue,
                     String[] cornerLabels, LimitType testauxType) {
        super(name, units, enabled, testauxType);
        mFormatString = formatString;
        mCorner1 = inCorner1;
        mCorner2 = inCorner2;
        mCorner3 = inCorner3;
        mCorner4 = inCorner4;
        mCorner1MinAllowedValue = inCorner1MinAllowedValue;
        mCorner1MaxAllowedValue = inCorner1MaxAllowedValue;
        mCorner2MinAllowedValue = inCorner2MinAllowedValue;
        mCorner2MaxAllowedValue = inCorner2MaxAllowedValue;
        mCorner3MinAllowedValue = inCorner3MinAllowedValue;
        mCorner3MaxAllowedValue = inCorner3MaxAllowedValue;
        mCorner4MinAllowedValue = inCorner4MinAllowedValue;
        mCorner4MaxAllowedValue = inCorner4MaxAllowedValue;
        mCornerLabels = cornerLabels;

    }

    public boolean TestArray(Number[] data) {
        if (data == null) {
            return false;
        }
        // Only traces of exactly 200 samples are judged; null or any other length fails rather
        // than throwing.
        if (data.length != 200) {
            return false;
        }
        // Each corner maps to a threshold of round(corner * 2.5 + 150); e.g. corner 10 gives 175
        // and corner -3 gives round(142.5) = 143, since Math.round rounds halves up.
        int absMin = 150;
        int mask3 = (int) Math.round((mCorner3.doubleValue() * 2.5) + absMin);
        int mask2 = (int) Math.round((mCorner2.doubleValue() * 2.5) + absMin);
        int mask1 = (int) Math.round((mCorner1.doubleValue() * 2.5) + absMin);
        int mask4 = (int) Math.round((mCorner4.doubleValue() * 2.5) + absMin);
        // The loops share one index, so each window starts where the previous one ended: 0-3
        // against corner 4, 4-51 against corner 3, 52-71 against corner 2 and 72-87 against corner
        // 1.
        int i = 0;
        for (; i < 4; i++) {
            // intValue truncates fractional samples, and a sample equal to its threshold passes;
            // e.g. 175.9 becomes 175 and passes a threshold of 175.
            if (data[i].intValue() > mask4) {
                return false;
            }
        }
        for (; i < 52; i++) {
            if (data[i].intValue() > mask3) {
                return false;
            }
        }
        for (; i < 72; i++) {
            if (data[i].intValue() > mask2) {
                return false;
            }
        }
        for (; i < 88; i++) {
            if (data[i].intValue() > mask1) {
                return false;
            }
        }

        // Samples 88 to 112 are not checked
        i = 113;

        // In the second half, 113-128 are checked against corner 1, 129-148 against corner 2,
        // 149-196 against corner 3 and 197-199 against corner 4; the first sample over its
        // threshold ends the test with false.
        for (; i < 129; i++) {
            if (data[i].intValue() > mask1) {
                return false;
            }
        }
        for (; i < 149; i++) {
            if (data[i].intValue() > mask2) {
                return false;
            }
        }
        for (; i < 197; i++) {
            if (data[i].intValue() > mask3) {
                return false;
            }
        }
        for (; i < 200; i++) {
            if (data[i].intValue() > mask4) {
                return false;
            }
        }
        // Reached only when every checked sample is at or below its window's threshold.
        return true;
    }

    /**
     * Single-value testing is not supported for this limit and always reports failure.
     */
    @Override
    public boolean Test(Object value) {
        return false;
    }
}
