/*
 * Defines the abstract beacon that every decoded beacon extends: each instance gets a random UUID,
 * holds one BeaconMessage plus the raw hex strings, and forwards most queries to that message. The
 * message-backed accessors dereference mMessage directly, so setMessage must be called first, as
 * the BeaconFactory create methods do; only getBeaconProtocolType and the isELT/isEPIRB/isPLB
 * checks built on it fall back to UNKNOWN without a message. verifySecondGenMessage and
 * getPreamble read the separately stored preamble-bearing hex through BeaconFactory's bit slicing.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

import java.util.UUID;

public abstract class Beacon {
    private String mFullHex;
    protected String mFullHexWithPreamble;
    /**
     * Assigned once in the constructor from a random UUID, so two beacons built from identical hex
     * still have different ids.
     */
    protected UUID mId;
    protected BeaconMessage mMessage;

    public enum FieldType
    {
        POSITION_LATITUDE,
        POSITION_LONGITUDE,
    }

    public enum IdentType
    {
        SHORT, LONG
    };

    Beacon()
    {
        mId = UUID.randomUUID();
    }

    public UUID getId() {
        return mId;
    }

    public abstract BeaconDataField[] getBeaconDataFields();

    public abstract BeaconDataField getBeaconIdent(final IdentType ident);

    public abstract int getProtocolDescriptionId();

    /**
     * Wraps the text in a fresh BeaconMessage and replaces any message set earlier.
     */
    public void setMessage(final String msgStr) {
        BeaconMessage beaconMessage = new BeaconMessage();
        beaconMessage.setMessage(msgStr);
        mMessage = beaconMessage;
    }

    /**
     * Returns 0 when there is no preamble hex or its preamble bits are all zero, otherwise the
     * preamble error string resource id. The preamble is at most 50 bits, so it fits an unsigned
     * long parse; e.g. any single '1' bit yields a nonzero value and the error id.
     */
    public int verifySecondGenMessage()
    {
        String data = null;
        if (mFullHexWithPreamble != null) {
            data = BeaconFactory.getSecondGenPreambleData(mFullHexWithPreamble);
        }

        if (data != null) {
            long preamble = Long.parseUnsignedLong(data, 2);
            if (preamble != 0) {
                return R.string.beacon_ident_error_preamble;
            }
        }

        return 0;
    }

    public void setMessage(final BeaconMessage message) {
        mMessage = message;
    }

    public void setFullHex(final String hex) {
        mFullHex = hex;
    }

    public void setFullHexWithPreamble(final String hex) {
        mFullHexWithPreamble = hex;
    }

    /**
     * Returns the preamble as a binary digit string (up to 50 characters), not as hex.
     */
    public String getPreamble() { return BeaconFactory.getSecondGenPreambleData(mFullHexWithPreamble) ; }

    /**
     * These delegates need mMessage to be set; they have no null fallback.
     */
    public int[] getMessageBytes() {
        return mMessage.getMessageBytes();
    }

    public int getMessageBytesSize() {
        return mMessage.getMessageBytesSize();
    }

    public int[] getMessageBCHCodes() {
        return mMessage.getBCHCodes();
    }

    public int[] calculateMessageBCHCodes() {
        return mMessage.calculateBCHCodes();
    }
    public String getHex23String() {
        return mMessage.getHex23String();
    }
    public String getHex15String() {
        return mMessage.getHex15String();
    }
    public String getHex15Sum() {
        return mMessage.getHex15Sum();
    }
    public String getFullBinaryString() {
        return mMessage.getBinaryString();
    }
    public int getCountryCode() {
        return mMessage.getCountryCode();
    }
    public String getFullHexString() {
        return mFullHex;
    }
    /**
     * The null check lets the type tests below answer false-style results via UNKNOWN on a beacon
     * that has no message yet.
     */
    private BeaconProtocolType getBeaconProtocolType() {
        if (mMessage == null) {
            return BeaconProtocolType.UNKNOWN;
        }
        return mMessage.getProtocolType();
    }


    /**
     * Text is built from protocol type and the format flag; e.g. STANDARD_LOCATION_TEST with the
     * flag set gives "Self test mode (Long)".
     */
    public String getBurstMode() {
        String result;
        switch (mMessage.getProtocolType()) {
            case TEST_USER:
            case STANDARD_LOCATION_TEST:
            case NATIONAL_LOCATION_TEST:
                result = "Self test mode";
                break;
            default:
                result = "Normal mode";
                break;
        }
        if (mMessage.formatFlagSet()) {
            result += " (Long)";
        } else {
            result += " (Short)";
        }

        return result;
    }

    /**
     * Maps burst codes 0 to 5 to text resources; any other code uses the same unknown resource as
     * code 4.
     */
    public int getBurstResource()
    {
        switch (mMessage.getBurstMode()) {
            case 0:
                return R.string.beacon_data_burst_mode_normal;
            case 1:
                return R.string.beacon_data_burst_mode_normal_long;
            case 2:
                return R.string.beacon_data_burst_mode_selftest;
            case 3:
                return R.string.beacon_data_burst_mode_selftest_long;
            case 4:
                return R.string.beacon_data_burst_mode_unknown;
            case 5:
                return R.string.beacon_data_burst_mode_unknown_long;
            default:
                return R.string.beacon_data_burst_mode_unknown;

        }
    }

    /**
     * The odd codes 1, 3 and 5 are exactly the ones getBurstResource maps to its long variants.
     */
    public boolean isLongBurst()
    {
        switch (mMessage.getBurstMode()) {
            case 1:
            case 3:
            case 5:
                return true;
            default:
                return false;
        }
    }

    public boolean isELT() {
        return BeaconProtocolType.isELT(this.getBeaconProtocolType());
    }

    public boolean isEPIRB() {
        return BeaconProtocolType.isEPIRB(this.getBeaconProtocolType());
    }

    public boolean isPLB()  {
        return BeaconProtocolType.isPLB(this.getBeaconProtocolType());
    }

    /**
     * The base class has no fields to return and yields null; subclasses may override it.
     */
    public BeaconDataField getBeaconDataField(FieldType field) {
        return null;
    }
}
