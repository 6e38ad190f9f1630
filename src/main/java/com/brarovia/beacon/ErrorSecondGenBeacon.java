/*
 * Represents a second-generation message that could not be decoded normally. It shows an error
 * reason and the IQ PN sequence, and its identification is an error text. The reason comes from
 * the message length and the second-generation BCH code, and for the ident it also uses the
 * preamble when the full hex with preamble is present. The 23-hex ID is withheld when the message
 * fails those checks.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

import java.util.List;

public class ErrorSecondGenBeacon extends SecondGenBeacon {

    private int mErrorResource = 0;

    @Override
    public BeaconDataField[] getBeaconDataFields() {

        // Only two data fields are produced: the error reason and the IQ PN sequence.
        BeaconDataField[] fields = new BeaconDataField[] {
                decodeError(), decodeIqPnSequence()
        };
        
        return fields;
    }

    @Override
    public List<BeaconDataField> getRotatingDataFields() {
        // There is no rotating block to decode for this type, so any call throws.
        throw new UnsupportedOperationException();
    }
    
    private BeaconDataField decodeError() {
        BeaconDataField data = new BeaconDataField();
        
        data.setNameResource(R.string.Beacon_DataLabel_Error);
        
        int error = getErrorKey();

        data.setStringResource(error);

        return data;
    }

    @Override
    public BeaconDataField getBeaconIdent(IdentType t) {
        // The lookup is cached, with 0 meaning not yet computed. It is shared by both ident forms.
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

    public int getErrorResource() {
        if (!mMessage.hasValidSecondGenMessageLength()) {
            return R.string.beacon_ident_error_message_length;
        }

        String  ldPreamble = null;
        // The preamble is considered only when the full hex including the preamble is available.
        if (mFullHexWithPreamble != null) {
            ldPreamble = BeaconFactory.getSecondGenPreambleData(mFullHexWithPreamble);
        }
        int bch1 = mMessage.getSecondGenBCHCode();
        int calcBch1 = mMessage.calculateSecondGenBCHCode();

        if (bch1 != calcBch1) {
            if (ldPreamble != null) {                
                // The preamble bits are parsed as an unsigned binary number. A non-zero preamble
                // together with a BCH mismatch is reported as a combined preamble and BCH error.
                // Otherwise only the BCH error is reported.
                long value = Long.parseUnsignedLong(ldPreamble, 2);
                if (value != 0){
                    return R.string.beacon_ident_error_preamble_and_bch_codes;
                } else {
                    return R.string.beacon_ident_error_bch_codes;
                }
            }
            return R.string.beacon_ident_error_bch_codes;
        }

        // When the BCH code matches, the result is unknown long even if the preamble is non-zero.
        return R.string.beacon_ident_unknown_long;
    }
    
    /**
     * Runs the same length and BCH checks as getErrorResource, but ignores the preamble. It
     * returns the data-field texts rather than the ident texts.
     */
    private int getErrorKey() {
        if (!mMessage.hasValidSecondGenMessageLength()) {
            return R.string.Beacon_Data_Error_Message_Length;
        }
      
        int bch1 = mMessage.getSecondGenBCHCode();
        int calcBch1 = mMessage.calculateSecondGenBCHCode();

        if (bch1 != calcBch1) {
            return R.string.Beacon_Data_Error_Bch_Codes;
        }

        return R.string.Beacon_Data_Error_Unknown;
    }

	@Override
	public String getHex23String() {
		// Returns null when the BCH code does not match or the length is invalid. Only a message
		// passing both checks gets the inherited 23-hex ID.
		if(mMessage.getSecondGenBCHCode() != mMessage.calculateSecondGenBCHCode()
				|| !mMessage.hasValidSecondGenMessageLength())
			return null;
		
		return super.getHex23String();
	}

	@Override
	public int getProtocolDescriptionId() {
		return R.string.beacon_protocol_description_error;
	}
}
