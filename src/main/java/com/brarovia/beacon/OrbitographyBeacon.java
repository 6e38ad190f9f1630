/*
 * Decodes an orbitography beacon message. The protocol flag selects the user or location
 * description and where the data value starts. The identifier carries only a null-ident text, and
 * the data list holds the orbitography value plus a national-use value sized by burst length.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

public class OrbitographyBeacon extends UserBeacon {


	@Override
	public int getProtocolDescriptionId() {
		if(mMessage.protocolFlagSet())
			return R.string.beacon_protocol_description_orbitography_user;
		else
			return R.string.beacon_protocol_description_orbitography_location;
	}


	@Override
	public BeaconDataField getBeaconIdent(IdentType mode) {
		// No identifying value is decoded: only the label changes with mode, and the value is
		// always the null-ident resource.
		BeaconDataField rval = new BeaconDataField();
		
		if(mode == IdentType.SHORT)
			rval.setNameResource(R.string.beacon_ident_orbitography_short);
		else
			rval.setNameResource(R.string.beacon_ident_orbitography);
		
		rval.setStringResource(R.string.beacon_ident_null);
		
		return rval;
	}

	@Override
	public BeaconDataField[] getBeaconDataFields() {
		BeaconDataField rval[] = new BeaconDataField[6];
		
		rval[0] = decodeHex15Sum();
		rval[1] = decodeCountryCode();
		rval[2] = decodeData();
		rval[3] = decodeNationalUse();
		rval[4] = decodeFullHex();
		rval[5] = decodeBurstMode();
		
		return rval;
	}
	
	private BeaconDataField decodeData(){
        BeaconDataField rval = new BeaconDataField();
        
        rval.setNameResource(R.string.beacon_data_orbitography_label);
        
        // With the protocol flag set the data spans bits 40-85 (46 bits); otherwise it starts at
        // bit 41 (45 bits). Either width needs a long.
        if(mMessage.protocolFlagSet())
        	rval.setLong(mMessage.getMessageInt(40, 85));
        else
        	rval.setLong(mMessage.getMessageInt(41, 85));
        
        return rval;
	}
	
	private BeaconDataField decodeNationalUse(){
        BeaconDataField rval = new BeaconDataField();
        
        rval.setNameResource(R.string.beacon_data_orbitography_national_use_label);
        
        // Long burst reads bits 107-132 (26 bits), short burst only bits 107-112 (6 bits).
        if(mMessage.longBurst()){
        	rval.setLong(mMessage.getMessageInt(107, 132));
        }
        else{
        	rval.setLong(mMessage.getMessageInt(107, 112));
        }
        
        return rval;
	}
}
