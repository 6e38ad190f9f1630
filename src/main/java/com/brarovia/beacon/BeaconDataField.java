/*
 * Holds one typed value for display: each setter picks a DataType and stores the value as a boxed
 * Object, and the matching getter casts it back, so calling a getter that does not fit the stored
 * type throws ClassCastException. Equality and hashing follow type and value and ignore the name
 * resource. getValueString turns any type into display text using Android resources, the
 * coordinate format from default shared preferences and the CountryCodes lookup, while
 * getFormattedPosition renders latitude or longitude in one of three position formats.
 */
package com.brarovia.beacon;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.brarovia.beacontest.CoordinateConverter;
import com.brarovia.beacontest.CountryCodes;
import com.brarovia.beacontest.R;

import java.util.Locale;

public class BeaconDataField {
    private DataType mDataType;
    /**
     * Runtime class follows mDataType: String for STRING, Integer for INTEGER, COUNTRY_CODE,
     * TAC_CODE and STRING_RESOURCE, Long for LONG, Double for both positions.
     */
    private Object mValue;
    private int mNameResource;

    /**
     * Format codes accepted by getFormattedPosition; getValueString reads one of them from the
     * coordinate format preference.
     */
    public static final int POSITION_FORMAT_DEGREES = 0;
    public static final int POSITION_FORMAT_DEGREES_MINUTES = 1;
    public static final int POSITION_FORMAT_DEGREES_MINUTES_SECONDS = 2;

    public void setNameResource(int text) { mNameResource = text; }

    public int getNameResource() { return mNameResource; }

    public enum DataType {
        STRING,
        INTEGER,
        LONG,
        COUNTRY_CODE,
        TAC_CODE,
        STRING_RESOURCE,
        POSITION_LONGITUDE,
        POSITION_LATITUDE,
        UNKNOWN
    }

    /**
     * A new field is UNKNOWN with a null value until a setter runs; since every setter also sets a
     * non-UNKNOWN type, an UNKNOWN field always holds null.
     */
    public BeaconDataField()
    {
        mDataType = DataType.UNKNOWN;
        mNameResource = 0;
    }

    /**
     * Each setter overwrites both type and value, so the last setter called decides what the field
     * is.
     */
    public void setString(String value)
    {
        mDataType = DataType.STRING;
        mValue = value;
    }

    public void setInteger(int value) {
        mDataType = DataType.INTEGER;
        mValue = value;
    }

    public void setCountryCode(int value) {
        mDataType = DataType.COUNTRY_CODE;
        mValue = value;
    }

    public void setTacCode(int value) {
        mDataType = DataType.TAC_CODE;
        mValue = value;
    }

    public void setStringResource(int value) {
        mDataType = DataType.STRING_RESOURCE;
        mValue = value;
    }

    public void setLatitude(Double value) {
        mDataType = DataType.POSITION_LATITUDE;
        mValue = value;
    }

    public void setLongitude(Double value) {
        mDataType = DataType.POSITION_LONGITUDE;
        mValue = value;
    }

    public void setLong(long value) {
        mDataType = DataType.LONG;
        mValue = value;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public String getString() {
        return (String)mValue;
    }

    public int getInteger()
    {
        // The cast unboxes to int, so it only works when the stored value is an Integer.
        return (Integer)mValue;
    }

    public int getCountryCode()
    {
        return (Integer)mValue;
    }

    public int getTacCode()
    {
        return (Integer)mValue;
    }

    public int getStringResource()
    {
        return (Integer)mValue;
    }

    public Double getLongitude()
    {
        return (Double)mValue;
    }

    public Double getLatitude()
    {
        return (Double)mValue;
    }

    public String getFormattedPosition(int format) {
        return getFormattedPosition(format, false);
    }

    /**
     * A null or String value gives an asterisk placeholder for the requested format. Latitude
     * passes 0 and longitude passes 1 to the converter to choose the direction. The suppression
     * flag only affects plain degrees: 12.345678 prints as "12.3457 °" normally and "12.34568 °"
     * with it set, using the default locale's decimal separator.
     */
    public String getFormattedPosition(int format, final boolean supressConvertation) {
        if (mValue == null || (mValue instanceof String)) {
            if (format == POSITION_FORMAT_DEGREES) {
                return "**.**°";
            }
            if (format == POSITION_FORMAT_DEGREES_MINUTES) {
                return "**° **.**\'";
            }
            if (format == POSITION_FORMAT_DEGREES_MINUTES_SECONDS) {
                return "**° **\' **\"";
            }
        }

        int longitude = 0;
        if (mDataType == DataType.POSITION_LATITUDE) {
            longitude = 0;
        } else if (mDataType == DataType.POSITION_LONGITUDE) {
            longitude = 1;
        }

        Double dd = (Double)mValue;
        if (format == POSITION_FORMAT_DEGREES) {
            if (supressConvertation) {
                return String.format(Locale.getDefault(), "%.5f °", dd);
            }
            else {
                return String.format(Locale.getDefault(), "%.4f °", dd);
            }
        }
        else if (format == POSITION_FORMAT_DEGREES_MINUTES) {
            // Rounds to the nearest 1/6000 degree (0.01 minute) before splitting, keeping the
            // sign; e.g. 10.99999 gives 65999.94, rounded to 66000, so 11.0 is converted.
            CoordinateConverter.DMM dmm = CoordinateConverter.ddToDmm(Math.copySign(Math.round(Math.abs(dd) * 6000) / 6000.0, dd), longitude);
            return String.format(Locale.getDefault(), "%d° %.2f\' %s", dmm.getDegrees(), dmm.getMinutes(), dmm.getDirection());
        }
        else {
            // Seconds format uses the unrounded value and prints seconds with no decimals.
            CoordinateConverter.DMS dms = CoordinateConverter.ddToDms(dd, longitude);
            return String.format(Locale.getDefault(), "%d° %d\' %.0f\" %s", dms.getDegrees(), dms.getMinutes(), dms.getSeconds(), dms.getDirection());
        }
    }

    public long getLong() {
        return (Long) mValue;
    }

    /**
     * Two fields are equal when their types match and their values compare equal for that type;
     * positions use Double.equals with null equal only to null, and UNKNOWN fields always match
     * each other. The name resource takes no part.
     */
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        if (!(other instanceof BeaconDataField)) {
            return false;
        }

        BeaconDataField dataFieldOther = (BeaconDataField) other;

        if (this.getDataType() != dataFieldOther.getDataType()) {
            return false;
        }

        switch (this.getDataType())
        {
            case STRING:
                return this.getString().equals(dataFieldOther.getString());
            case INTEGER:
                return this.getInteger() == dataFieldOther.getInteger();
            case LONG:
                return this.getLong() == dataFieldOther.getLong();
            case COUNTRY_CODE:
                return this.getCountryCode() == dataFieldOther.getCountryCode();
            case TAC_CODE:
                return this.getTacCode() == dataFieldOther.getTacCode();
            case POSITION_LONGITUDE:
                return this.getLongitude() == null ? dataFieldOther.getLongitude() == null : this.getLongitude().equals(dataFieldOther.getLongitude());
            case POSITION_LATITUDE:
                return this.getLatitude() == null ? dataFieldOther.getLatitude() == null : this.getLatitude().equals(dataFieldOther.getLatitude());
            case STRING_RESOURCE:
                return this.getStringResource() == dataFieldOther.getStringResource();
            case UNKNOWN:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns a hash code based on the data type and value
     * @return int - hash code
     */
    public int hashCode() {
        // Matches equals: equal fields share a type and an equal value, and an UNKNOWN field's
        // value is always null, so the hash depends on the type alone there.
        int result = mDataType.hashCode();
        if (mValue != null) {
            result += mValue.hashCode();
        }
        return result;
    }

    /**
     * Return a formatted representation of this beacon field. Must convert all types to a string.
     */
    public String getValueString(final Context context) {
        String result = "";
        Resources resources = context.getResources();
        if (getDataType() != DataType.UNKNOWN) {
            resources.getString(getNameResource());
        }

        switch (getDataType()) {
            case POSITION_LONGITUDE:
            case POSITION_LATITUDE:

                // The preference is stored as text and parsed as an int, so it must hold one of
                // the POSITION_FORMAT codes in digit form.
                String key = resources.getString(R.string.pref_key_coord_format);
                String def = resources.getString(R.string.pref_general_coord_format_default);
                int coordinateFormat = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(key, def));
                return getFormattedPosition(coordinateFormat);
            case INTEGER:
            case TAC_CODE:
                // TAC_CODE is read through getInteger, which works because both types store an
                // Integer.
                return "" + getInteger();
            case LONG:
                return "" + getLong();
            case STRING:
                return getString();
            case STRING_RESOURCE:
                return resources.getString(getStringResource());
            case COUNTRY_CODE:
                // Produces the country name, or the unknown-country text, followed by the numeric
                // code, e.g. "<name> (232)".
                int countryCode = getCountryCode();
                String countryName = CountryCodes.get().getCountry(countryCode);
                String outString;
                if (countryName != null) {
                    outString = countryName;
                } else {
                    outString = resources.getString(R.string.file_view_country_code_unknown);
                }
                outString += " (" + countryCode + ")";
                return outString;
            case UNKNOWN:
            default:
                break;
        }

        // Only UNKNOWN reaches here, giving an empty string.
        return result;
    }

    /**
     * Returns the string representation based on the message data type
     * @return String - string representation of the message
     */
    public String toString() {
        // Every DataType constant has a case, so this default text only remains if a constant has
        // no case.
        String typeStr = "Invalid type";
        switch (this.getDataType())
        {
            case STRING:
                typeStr = "String: " + this.getString();
                break;
            case INTEGER:
                typeStr = "Integer: " + this.getInteger();
                break;
            case LONG:
                typeStr = "Long: " + this.getLong();
                break;
            case COUNTRY_CODE:
                typeStr = "Country code: " + this.getCountryCode();
                break;
            case TAC_CODE:
                typeStr = "TAC code: " + this.getTacCode();
                break;
            case POSITION_LONGITUDE:
                typeStr = "Longitude: " + this.getLongitude();
                break;
            case POSITION_LATITUDE:
                typeStr = "Latitude: " + this.getLatitude();
                break;
            case STRING_RESOURCE:
                typeStr = "String resource: " +  this.getStringResource();
                break;
            case UNKNOWN:
                typeStr = "Unknown";
                break;

        }

        return typeStr;
    }
}
