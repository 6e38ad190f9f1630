/*
 * Decodes a maritime user-protocol beacon message into labelled BeaconDataField values. The MMSI
 * in Baudot bits 40-75 serves as the identifier. It is also the third data field, alongside beacon
 * number, spare bits and fields chosen by burst length.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

public class MaritimeUserBeacon extends UserBeacon{

	@Override
	public BeaconDataField getBeaconIdent(IdentType mode) {
		BeaconDataField rval = decodeMMSI();
		
		if(mode == IdentType.SHORT)
			rval.setNameResource(R.string.beacon_ident_mmsi_short);
		
		return rval;
	}

	@Override
	public BeaconDataField[] getBeaconDataFields() {
		// Eleven slots in a fixed order. Slots 6 to 8 depend on burst length, and empty
		// BeaconDataField objects fill unused slots so the full hex at 9 and burst mode at 10
		// never shift.
		BeaconDataField data[] = new BeaconDataField[11];
		
		data[0] = decodeHex15Sum();
		data[1] = decodeCountryCode();
		data[2] = decodeMMSI();
		data[3] = decodeBeaconNumber();
		data[4] = decodeSpareBits();

		data[5] = decodeAuxRadio();
		
		if(mMessage.longBurst()){
			data[6] = decodePositionSource();
			data[7] = decodeLatitude();
			data[8] = decodeLongitude();
		}
		else if(mMessage.truncatedLongBurst()){
			// A truncated long burst carries the position source but no coordinates, so the
			// latitude and longitude slots stay empty.
			data[6] = decodePositionSource();
			data[7] = new BeaconDataField();
			data[8] = new BeaconDataField();
		}
		else{
			// Short burst: emergency and activation fields take the position slots, leaving slot 8
			// empty.
			data[6] = decodeMaritimeEmergency();
			data[7] = decodeActiviation();
			data[8] = new BeaconDataField();
		}
		
		data[9] = decodeFullHex();
		data[10] = decodeBurstMode();	
		
		return data;
	}
	

	@Override
	public BeaconDataField getBeaconDataField(FieldType type) {
		// Only a long burst's latitude or longitude can be fetched singly; any other type or burst
		// returns null.
		if(mMessage.longBurst()){
			if(type == FieldType.POSITION_LATITUDE){
				return decodeLatitude();
			}
			else if(type == FieldType.POSITION_LONGITUDE){
				return decodeLongitude();
			}
		}
		
		return null;
	}
	
	/*
	 * decodes MMSI field (Baudot, bits 40-75)
	 */
	
	private BeaconDataField decodeMMSI(){
		BeaconDataField rval = new BeaconDataField();
		
		rval.setNameResource(R.string.beacon_data_mmsi_label);
		// Bits 40-75 at six bits per Baudot character give six characters; trim drops surrounding
		// spaces.
		rval.setString(mMessage.getMessageBaudot(40, 75, 6).trim());
		
		return rval;
	}
	
	/*
	 * decodes Emergency Beacon Number field (bits 76-81)
	 */

	private BeaconDataField decodeBeaconNumber(){
		BeaconDataField rval = new BeaconDataField();
		
		rval.setNameResource(R.string.beacon_data_beacon_number_label);
		// Bits 76-81 form a single six-bit Baudot character, left untrimmed.
		rval.setString(mMessage.getMessageBaudot(76, 81, 6));
		
		return rval;
	}

	/*
	 * decodes spare bits field
	 */
	
	private BeaconDataField decodeSpareBits(){
		BeaconDataField rval = new BeaconDataField();
		
		rval.setNameResource(R.string.beacon_data_spare_bits_label);;
		
		// Two-bit field: only 00 counts as default; 01, 10 and 11 all report non-default.
		if(mMessage.getMessageInt(82, 83) == 0x00)
			rval.setStringResource(R.string.beacon_data_spare_bits_default);
		else
			rval.setStringResource(R.string.beacon_data_spare_bits_nondefault);
		
		return rval;
	}

	@Override
	public int getProtocolDescriptionId() {
		
		return R.string.beacon_protocol_description_epirb_maritime_user;
	}
	
}
