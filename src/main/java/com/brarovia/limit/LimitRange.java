/*
 * Closed-interval limit: a tested value passes when it lies between the stored minimum and
 * maximum, inclusive. Each end can be changed only within fixed allowed bounds, and each setter
 * takes the other end as an argument for the ordering check. All strings, including validation
 * messages, use one format pattern.
 */
package com.brarovia.limit;

import com.brarovia.validation.ValidationException;

import java.util.Locale;

public class LimitRange<T extends Number & Comparable<T>> extends Limit {

    private T mMinValue;
    private T mMaxValue;
    private String mFormatString;

    private final T mMinAllowedValue;
    private final T mMaxAllowedValue;

    /**
     * Only minValue is stored; maxValue serves only for the ordering check, so callers pass the
     * upper limit they intend to pair with it. E.g. with allowed bounds 0 to 100, setMinValue(20,
     * 10) throws on ordering and setMinValue(-5, 10) throws on bounds.
     */
    public void setMinValue(T minValue, T maxValue) {
        if (minValue.compareTo(maxValue) > 0) {
            throw new ValidationException("Lower limit must be less than or equal to the upper limit");
        }
        if ((minValue.compareTo(mMaxAllowedValue) > 0) || (minValue.compareTo(mMinAllowedValue) < 0)) {
            throw new ValidationException("Lower limit must be between " + getMinAllowedValueString() +
                    " and " + getMaxAllowedValueString());
        }
        mMinValue = minValue;
    }

    public T getMinValue() {
        return this.mMinValue;
    }

    /**
     * Mirror of setMinValue: only maxValue is stored, and both checks allow equality, so the
     * minimum and maximum may be the same value.
     */
    public void setMaxValue(T minValue, T maxValue) {
        if (maxValue.compareTo(minValue) < 0) {
            throw new ValidationException("Upper limit must be greater than or equal to the lower limit");
        }
        if ((maxValue.compareTo(mMaxAllowedValue) > 0) || (maxValue.compareTo(mMinAllowedValue) < 0)) {
            throw new ValidationException("Upper limit must be between " + getMinAllowedValueString() +
                    " and " + getMaxAllowedValueString());
        }
        this.mMaxValue = maxValue;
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

    public String getMinValueString() {
        return String.format(mFormatString, mMinValue);
    }

    public String getMinValueString(Locale inLocale) {
        return String.format(inLocale, mFormatString, mMinValue);
    }

    public String getMaxValueString() {
        return String.format(mFormatString, mMaxValue);
    }

    public String getMaxValueString(Locale inLocale) {
        return String.format(inLocale, mFormatString, mMaxValue);
    }

    public T getMinAllowedValue() {
        return mMinAllowedValue;
    }

    public T getMaxAllowedValue() {
        return mMaxAllowedValue;
    }

    public String getMaxAllowedValueString() {
        return String.format(mFormatString, mMaxAllowedValue);
    }

    public String getMinAllowedValueString() {
        return String.format(mFormatString, mMinAllowedValue);
    }


    /**
     * Stores both ends as given; the ordering and bound checks run only in the setters.
     */
    public LimitRange(String name, String units, boolean enabled, T minValue, T maxValue, String formatString,
                      T minAllowedValue, T maxAllowedValue, LimitType testauxType) {
        super(name, units,enabled, testauxType);
        mMinValue = minValue;
        mMaxValue = maxValue;
        mFormatString = formatString;
        mMinAllowedValue = minAllowedValue;
        mMaxAllowedValue = maxAllowedValue;
    }

    @Override
    public boolean Test(Object testValue) {
        if (testValue instanceof Number) {
            Number testValueNum = (Number) testValue;
            // Both ends are inclusive and compared as doubles.
            return ((mMinValue.doubleValue() <= testValueNum.doubleValue()) && (testValueNum.doubleValue() <= mMaxValue.doubleValue()));
        } else if (testValue instanceof String) {
            String intervalHourString = (String) testValue;
            double f = 0;
            // N/A is treated as 0, so it passes only when the range contains 0.
            if (!intervalHourString.equals("N/A")) {
                // Parsing follows the limit's type, so a Float limit is compared against
                // float-rounded input. E.g. a minimum of 0.1f is 0.10000000149 as a double: "0.1"
                // parsed as a double would fall below it, while parsed as a float it matches and
                // passes. Non-numeric text throws NumberFormatException.
                f = (mMinValue instanceof Float) ? Float.parseFloat(intervalHourString) : Double.parseDouble(intervalHourString);
            }
            if ((mMinValue.doubleValue() <= f) && (f <= mMaxValue.doubleValue())) {
                return true;
            }
        }
        // Null and all non-numeric, non-string types fail.
        return false;
    }
}
