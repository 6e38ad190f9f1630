/*
 * Decodes a national user-protocol message into labelled fields. The 46-bit national-use value in
 * bits 40-85 is both the identifier and the first national data field. A second national-use value
 * follows, whose width depends on burst length.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

public class NationalUserBeacon extends UserBeacon {

	
	@Override
	public BeaconDataField getBeaconIdent(IdentType mode) {
		BeaconDataField rval;
		
		rval = decodeNational1();
		
		if(mode == IdentType.SHORT)
			rval.setNameResource(R.string.beacon_ident_national_short);
		
		return rval;
	}

	@Override
	public BeaconDataField[] getBeaconDataFields() {
		BeaconDataField rval[] = new BeaconDataField[6];
		
		rval[0] = decodeHex15Sum();
		rval[1] = decodeCountryCode();
		rval[2] = decodeNational1();
		rval[3] = decodeNational2();
		rval[4] = decodeFullHex();
		rval[5] = decodeBurstMode();
		
		return rval;
	}

	private BeaconDataField decodeNational1(){
        BeaconDataField rval = new BeaconDataField();
        
        rval.setNameResource(R.string.beacon_data_national_use1_label);
        // Bits 40-85 are 46 bits, too wide for an int, so the value is stored as a long.
        rval.setLong(mMessage.getMessageInt(40, 85));
        
        return rval;
 	}
	
	private BeaconDataField decodeNational2(){
        BeaconDataField rval = new BeaconDataField();
        
        rval.setNameResource(R.string.beacon_data_national_use2_label);
        
        if(mMessage.longBurst()){
        	// Long burst reads 26 bits (107-132), short burst only the 6 bits 107-112; both fit in
        	// an int before the cast.
        	rval.setInteger((int)mMessage.getMessageInt(107, 132));
        }
        else{
        	rval.setInteger((int)mMessage.getMessageInt(107, 112));
        }
        
        return rval;
	}

	@Override
	public int getProtocolDescriptionId() {
		return R.string.beacon_protocol_description_national_user;
	}
}
