/*
 * Upper-only limit that stores a maximum a tested value must not exceed, itself capped by a fixed
 * highest allowed maximum, and formats both with one shared pattern. Test accepts numbers directly
 * and numeric strings by parsing them.
 */
package com.brarovia.limit;

import com.brarovia.validation.ValidationException;

import java.util.Locale;

public class LimitMax<T extends Number & Comparable<T>> extends Limit {

    private T mMaxValue;
    private String mFormatString;

    private final T mMaxAllowedValue;

    public void setMaxValue(T maxValue) {
        // Only the upper cap is enforced; any lower value, including a negative one, is accepted,
        // and a value equal to the cap passes.
        if (maxValue.compareTo(mMaxAllowedValue) > 0) {
            throw new ValidationException("Upper limit must be less than " + getMaxAllowedValueString());
        }
        mMaxValue = maxValue;
    }

    public T getMaxValue() {
        return this.mMaxValue;
    }

    public void setFormatString(String formatString) {
        this.mFormatString = formatString;
    }

    public String getFormatString() {
        return this.mFormatString;
    }

    public String getMaxValueString() {
        return String.format(mFormatString, mMaxValue);
    }

    public String getMaxValueString(Locale inLocale ) {
        return String.format(inLocale, mFormatString, mMaxValue);
    }

    public T getMaxAllowedValue() {
        return mMaxAllowedValue;
    }

    public String getMaxAllowedValueString() {
        return String.format(mFormatString, mMaxAllowedValue);
    }


    /**
     * The initial maximum is stored without checking it against maxAllowedValue.
     */
    public LimitMax(String name, String units, boolean enabled, T maxValue, String formatString, T maxAllowedValue, LimitType testauxType) {
        super(name, units, enabled, testauxType);
        mMaxValue = maxValue;
        mFormatString = formatString;
        mMaxAllowedValue = maxAllowedValue;
    }

    @Override
    public boolean Test(Object testValue) {
        // Numbers are compared as doubles and pass when equal to the maximum.
        if (testValue instanceof Number) {
            Number testValueNum = (Number) testValue;
            return (testValueNum.doubleValue() <= mMaxValue.doubleValue());
        } else if (testValue instanceof String) {
            String intervalHourString = (String) testValue;
            float f = 0;
            // The text N/A counts as 0, so it passes whenever the maximum is at least 0; other
            // text goes through Float.parseFloat, which throws NumberFormatException when it is
            // not numeric.
            if (!intervalHourString.equals("N/A")) {
                f = Float.parseFloat(intervalHourString);
            }
            if (f <= mMaxValue.doubleValue()) {
                return true;
            }
        }

        // Any other type, including null, fails.
        return false;
    }
}
