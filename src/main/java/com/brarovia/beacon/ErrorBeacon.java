/*
 * Represents a first-generation message that could not be decoded normally. Its identification is
 * an error text chosen from the message length and the two BCH codes. Its data fields are limited
 * to full hex and burst mode. The 15-hex ID is exposed only when the first BCH code checks out.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

public class ErrorBeacon extends UserBeacon {

    /**
     * Zero marks the resource as not yet resolved. getBeaconIdent fills it on first use.
     */
    private int mErrorResource = 0;

    private String mHexID = null;
    private boolean mCheckedBCH1 = false;

    @Override
    public BeaconDataField getBeaconIdent(IdentType t) {
        // The BCH comparison runs once, and both ident forms reuse the result with different
        // labels.
        if (mErrorResource == 0)
            mErrorResource = getErrorResource();

        BeaconDataField data = new BeaconDataField();

        if (t == IdentType.SHORT) {
            data.setNameResource(R.string.beacon_ident_error_short);
            data.setStringResource(mErrorResource);
        }
        else {
            data.setNameResource(R.string.beacon_ident_error);
            data.setStringResource(mErrorResource);
        }

        return data;
    }

    private int getErrorResource() {
        // A bad length is reported before any BCH check.
        if (!mMessage.hasValidMessageLength())
            return R.string.beacon_ident_error_message_length;

        int[] bchCodes = mMessage.getBCHCodes();
        int[] codes = mMessage.calculateBCHCodes();

        // If both received codes match the calculated ones, the protocol is reported as unknown.
        // If only the first matches, the second BCH code is at fault; if only the second matches,
        // the first is. If neither matches, both are reported.
        if (bchCodes[0] == codes[0]) {
            if (bchCodes[1] == codes[1])
                return R.string.beacon_ident_unknown_long;
            else
                return R.string.beacon_ident_error_bch2_code;
        }
        else if (bchCodes[1] == codes[1]) {
            return R.string.beacon_ident_error_bch1_code;
        }

        return R.string.beacon_ident_error_bch_codes;
    }

    @Override
    public String getHex15String() {
        // The check runs on the first call only. When the first BCH code does not match, mHexID
        // stays null and every later call returns null.
        if (mHexID == null && !mCheckedBCH1) {
            mCheckedBCH1 = true;

            int[] bchCodes = mMessage.getBCHCodes();
            int[] codes = mMessage.calculateBCHCodes();

            if (bchCodes[0] == codes[0]) {
                mHexID = mMessage.getHex15String();
            }
        }

        return mHexID;
    }

    @Override
    public BeaconDataField[] getBeaconDataFields() {

        BeaconDataField[] fields = new BeaconDataField[] {
                decodeFullHex(), decodeBurstMode()
        };
        return fields;
    }

    @Override
    public int getProtocolDescriptionId() {
        return R.string.beacon_protocol_description_error;
    }

}
