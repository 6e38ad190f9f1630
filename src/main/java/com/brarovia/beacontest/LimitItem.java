/*
 * Holds one measured parameter and the limits it is checked against, in one of three forms set by
 * the constructor used. The forms are a number with a min/max range, a string compared to an exact
 * text, and a numeric string with a range, which isModIndex detects. The getters format values
 * with the item's printf pattern in the US locale, and isWithinLimits compares the value against
 * its limits.
 */
package com.brarovia.beacontest;

import java.util.Locale;

public class LimitItem
{
    /**
     * LimitItemAdapter passes this to TextView.setText, so it is read as a string resource id.
     */
    private int parameterId; //points to a string
    private Number numberValue;
    private String stringValue;
    private String exactValue;
    private String formatString;
    private Number maxValue;
    private Number minValue;


    public LimitItem(int id, Number number, Number min, Number max, String format)
    {
        super();
        parameterId = id;
        numberValue = number;
        minValue = min;
        maxValue = max;
        stringValue = null;
        exactValue = null;
        formatString = format;
    }

    LimitItem(int id, String string, String exact)
    {
        super();
        parameterId = id;
        stringValue = string;
        exactValue = exact;
        maxValue = null;
        minValue = null;
        numberValue = null;
        formatString = null;
    }

    LimitItem(int id, String string, Number min, Number max, String format)
    {
        super();
        parameterId = id;
        stringValue = string;
        exactValue = null;
        maxValue = max;
        minValue = min;
        numberValue = null;
        formatString = format;
    }

    /**
     * @return the parameterId
     */
    int getParameterId()
    {
        return parameterId;
    }

    Number getNumberValue()
    {
        return numberValue;
    }

    String getNumberValueString()
    {
        double d;
        String s;

        // Mod-index values arrive as text, so they are parsed before formatting; the literal "N/A"
        // is returned unchanged.
        if (!isModIndex())
            s = String.format(Locale.US, formatString, numberValue.doubleValue());
        else
        {
            if (!stringValue.equals("N/A"))
            {
                d = Float.parseFloat(stringValue);
                s = String.format(Locale.US, formatString, d);
            }
            else
                s = stringValue;
        }

        return s;
    }

    Number getMinValue()
    {
        return minValue;
    }

    String getMinValueString()
    {
        return String.format(Locale.US, formatString, minValue);
    }

    Number getMaxValue()
    {
        return maxValue;
    }

    String getMaxValueString()
    {
        return String.format(Locale.US, formatString, maxValue);
    }

    String getStringValue()
    {
        return stringValue;
    }

    String getExactValue()
    {
        return exactValue;
    }

    boolean isExact()
    {
        return (exactValue != null);
    }

    public boolean isModIndex()
    {
        // Only the third constructor can leave all three set: the numeric one stores no string and
        // the exact one stores no limits.
        return ((stringValue != null) && (minValue != null) && (maxValue != null));
    }

    public boolean isWithinLimits()
    {
        // An item with neither a number nor a string never passes.
        if ((numberValue == null) && (stringValue == null))
            return false;

        if (isExact())
            return(exactValue.toLowerCase().equals(stringValue.toLowerCase()));
        else
        {
            double d;
            String minValueStr = getMinValueString();
            String maxValueStr = getMaxValueString();
            String valueStr = getNumberValueString();

            // In both branches below, a value also passes when it formats to the same text as a
            // limit, so a reading that rounds onto the shown limit counts as in range: with
            // "%.1f", a min of 1.0 and a value of 0.98 both print "1.0".
            if (isModIndex())
            {
                if (!stringValue.equals("N/A"))
                {
                    d = Float.parseFloat(stringValue);
                    return ((d >= minValue.doubleValue()) && (d <= maxValue.doubleValue())
                            || (valueStr.equals(minValueStr) || valueStr.equals(maxValueStr)));
                }
                else
                    return false;
            }
            else
                return ((numberValue.doubleValue() >= minValue.doubleValue()) && (numberValue.doubleValue() <= maxValue.doubleValue())
                        || (valueStr.equals(minValueStr) || valueStr.equals(maxValueStr)));
        }
    }
}
