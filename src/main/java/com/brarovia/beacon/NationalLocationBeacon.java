package com.brarovia.beacon;

import com.brarovia.beacontest.R;

public class NationalLocationBeacon extends Beacon {

	/**
	 * UNKNOWN until a setMessage overload runs, which selects the unknown description.
	 */
	private BeaconProtocolType mProtocol;
	
	public NationalLocationBeacon(){
		mProtocol = BeaconProtocolType.UNKNOWN;
	}
	
	/**
	 * Builds the 15-hex identifier from bits 26-85. The protocol code in byte 4 and all of bytes
	 * 5-7 are overwritten with fixed values.
	 */
	@Override
	public String getHex15String() {

		/*
		 * first 3 bytes are the identical for all 406 MHz location protocols (beacons) messages
		 * byte 4 is the beacon type field (special for encoding national location protocol)
		 */
		
		int bytes[] = mMessage.getMessageBits(26, 85);

		/*
		 * clear the low 3 bits of byte 4
		 */		
		bytes[4] &= 0xF8;
		
		/*
		 * set the low 3 bits of byte 4 to 011
		 */
		bytes[4] |= 0x03;

		/*
		 * bytes 5-7 are fixed values that are not transmitted but are part
		 * of the 15-Hex identifier.
		 */
		bytes[5] = 0xF8;
		bytes[6] = 0x1F;
		bytes[7] = 0xE0;
		
		// The first value is printed unpadded and must be below 0x10 to give one hex digit. With
		// seven two-digit bytes that makes 15 characters.
		String rval = String.format("%X", bytes[0]);
		
		for(int i=1;i<bytes.length;i++){
			rval += String.format("%02X", bytes[i]);
		}
		
		return rval;
	}

	@Override
	public String getHex23String() {
		// The order of the pieces fixes the bit layout passed to calculateHex23Sum.
		String bin;

		bin = "1" + mMessage.getBinaryString(31, 40);	// Per ICAO, prepend with "1" on ELT-DT identifier (31-40)
		bin += "101";									// ICAO mandates 101 for national use protocols 
		bin += mMessage.getBinaryString(1, 16);			// Country Code
		bin += mMessage.getBinaryString(17, 30);		// ELT DT Identifier
		bin += mMessage.getBinaryString(43, 43);		// Auxilliary Radio
		bin += mMessage.getBinaryString(91, 137);		// ICAO Coded component
		
		return mMessage.calculateHex23Sum(bin);
	}

	@Override
	public void setMessage(String hexstring) {
		super.setMessage(hexstring);
		// Must run after super.setMessage, since it reads the message just set.
		// getProtocolDescriptionId relies on this cached value.
		mProtocol = mMessage.getProtocolType();
	}

	@Override
	public void setMessage(BeaconMessage msg) {
		super.setMessage(msg);
		mProtocol = mMessage.getProtocolType();
	}

	@Override
	public BeaconDataField getBeaconIdent(IdentType mode) {
		BeaconDataField rval;
		
		rval = decodeID();
		
		if(mode == IdentType.SHORT)
			rval.setNameResource(R.string.beacon_ident_national_id_short);
		
		return rval;
	}

	@Override
	public int getProtocolDescriptionId() {
		switch(mProtocol){
		
		case NATIONAL_LOCATION_ELT:
			return R.string.beacon_protocol_description_elt_national_location;
			
		case NATIONAL_LOCATION_EPIRB:
			return R.string.beacon_protocol_description_epirb_national_location;
			
		case NATIONAL_LOCATION_PLB:
			return R.string.beacon_protocol_description_plb_national_location;
			
		case NATIONAL_LOCATION_TEST:
			return R.string.beacon_protocol_description_test_national_location;

		case UNKNOWN:
		default:
			return R.string.beacon_protocol_description_unknown_national_location;
		}
	}

	@Override
	public BeaconDataField[] getBeaconDataFields() {
		// Same 11-slot layout in every case. Short bursts carry no national-use or position data,
		// so slots 6-8 hold empty fields.
		BeaconDataField rval[] = new BeaconDataField[11];
		
		rval[0] = decodeHex15Sum();
		rval[1] = decodeCountryCode();
		rval[2] = decodeID();
		rval[3] = decodePositionSource();
		rval[4] = decodeAuxRadio();
		rval[5] = decodeDefaultBits();
		
		if(mMessage.longBurst()){
			rval[6] = decodeNationalUse();
			rval[7] = decodeLatitude();
			rval[8] = decodeLongitude();
		}
		else{
			rval[6] = new BeaconDataField();
			rval[7] = new BeaconDataField();
			rval[8] = new BeaconDataField();
		}
		
		rval[9] = decodeFullHex();
		rval[10] = decodeBurstMode();
		
		return rval;
	}

	@Override
	public BeaconDataField getBeaconDataField(FieldType type) {
		if(mMessage.longBurst()){
			if(type == FieldType.POSITION_LATITUDE){
				return decodeLatitude();
			}
			else if(type == FieldType.POSITION_LONGITUDE){
				return decodeLongitude();
			}
		}
			
		// Returns null for short bursts and for any field type other than latitude and longitude.
		return null;
	}

	protected BeaconDataField decodeFullHex() {
		BeaconDataField rval = new BeaconDataField();
		
		rval.setNameResource(R.string.beacon_data_full_hex_label);
		rval.setString(mMessage.toString());
		
		return rval;
	}

	protected BeaconDataField decodeBurstMode() {
		BeaconDataField rval = new BeaconDataField();
		
		rval.setNameResource(R.string.beacon_data_burst_mode_label);
		rval.setStringResource(getBurstResource());
		
		return rval;
	}

	protected BeaconDataField decodeCountryCode() {
		BeaconDataField rval = new BeaconDataField();
		
		rval.setNameResource(R.string.beacon_data_country_code_label);
		rval.setCountryCode(mMessage.getCountryCode());
		
		return rval;
	}
	
	/*
	 * decodeID() - returns the decoded national identifier
	 */
	
	protected BeaconDataField decodeID(){
		BeaconDataField rval = new BeaconDataField();
		
		rval.setNameResource(R.string.beacon_data_national_id_label);
		// Bits 41-58 are 18 bits (at most 262143), so the cast to int keeps the whole value.
		rval.setInteger((int)mMessage.getMessageInt(41, 58));
		
		return rval;
	}

	protected BeaconDataField decodeNationalUse(){
		BeaconDataField rval = new BeaconDataField();
		
		if(mMessage.testMessageBitSet(110)){
			/*
			 * bit 110 is set - bits 113-126 hold the position offsets  
			 */
			rval.setNameResource(R.string.beacon_data_national_use_label);
			// With bit 110 set, only bits 127-132 (6 bits) are shown. Otherwise bits 113-132 (20
			// bits) are shown as a national assignment.
			rval.setInteger((int)mMessage.getMessageInt(127, 132));
		}
		else{
			rval.setNameResource(R.string.beacon_data_national_assignment_label);
			rval.setInteger((int)mMessage.getMessageInt(113, 132));
		}
		
		return rval;
	}
	
	protected BeaconDataField decodeDefaultBits(){
		BeaconDataField rval = new BeaconDataField();
		
		rval.setNameResource(R.string.beacon_data_national_default_bits_label);
		
		// Bits 107-109 equal to binary 110 are the default pattern.
		if(mMessage.getMessageInt(107, 109) == 0x06)
			rval.setStringResource(R.string.beacon_data_national_default_bits);
		else
			rval.setStringResource(R.string.beacon_data_national_nondefault_bits);
		
		return rval;
	}
	
	/*
	 * decodeAuxRadio()
	 * 
	 * provides data for the auxilliary radio field
	 * 
	 * 		0 - none
	 * 		1 - 121.5 MHz
	 */
	
	protected BeaconDataField decodeAuxRadio(){
		BeaconDataField rval = new BeaconDataField();
		
		rval.setNameResource(R.string.beacon_data_aux_radio_label);
		
		if(mMessage.testMessageBitSet(112))
			rval.setStringResource(R.string.beacon_data_aux_radio_121Mhz);
		else
			rval.setStringResource(R.string.beacon_data_aux_radio_none);
		
		return rval;
	}
	
	
	/*
	 * decodePositionSource()
	 * 
	 * returns position source, as defined by the default bits in the beacon's protocol message.
	 * Values are as follows:
	 * 
	 * 		0 - external position source
	 * 		1 - internal position source
	 */

	protected BeaconDataField decodePositionSource(){
		BeaconDataField rval = new BeaconDataField();
		
		rval.setNameResource(R.string.beacon_data_position_source_label);
		
		if(mMessage.testMessageBitSet(111))
			rval.setStringResource(R.string.beacon_data_position_source_internal);
		else
			rval.setStringResource(R.string.beacon_data_position_source_external);
		
		return rval;
	}
	

	/*
	 * validLatitude()
	 * 
	 * determines if the latitude in a long-format national location message is valid or not.
	 * The default value for latitude is an integer of 4064 (bits 59-71)
	 */

	protected boolean validLatitude(){
		// 4064 in 13 bits is sign 0, degree bits all ones (127) and minute bits 0. This pattern
		// means no position.
		if(mMessage.getMessageInt(59, 71) == 4064)
			return false;
		
		return true;
	}
	
	
	/*
	 * decodeLatitude()
	 * 
	 * if present, decodes the latitude from the long-message format of national location messages.
	 * The default latitude (rectangle) bits are 59 through 71.  If bit 110 is set, the offset
	 * minutes bits (114 - 115) and 4-second bits (116 - 119) are also decoded; bit 113 gives
	 * the sign of the offset.
	 */
	
	protected BeaconDataField decodeLatitude(){
		BeaconDataField rval = new BeaconDataField();
		
		rval.setNameResource(R.string.beacon_data_latitude_label);
		
		if(validLatitude() == true){
			// Degrees are 7 bits (0-127) and minutes count 2-minute steps (0-31, up to 62 min).
			// For example, 45 degrees with mins 15 gives 45 + 30/60 = 45.5.
			double degs = mMessage.getMessageInt(60, 66);
			double mins = mMessage.getMessageInt(67, 71);
			double lat = degs + mins * 2.0 / 60.0;
			
			if(mMessage.longBurst() && mMessage.testMessageBitSet(110)){
				if(mMessage.testMessageBitSet(113)){
					double extra_min = mMessage.getMessageInt(114, 115);
					double tenths = mMessage.getMessageInt(116, 119);
					
					// Offset is 2 bits of whole minutes plus 4 bits of 4-second steps. For
					// example, 2 and 5 give (120 + 20) / 3600 ≈ 0.0389 degrees, added when bit 113
					// is set and subtracted when it is clear.
					lat += (60.0 * extra_min + tenths * 4.0 ) / 3600.0;
				}
				else{
					double extra_min = mMessage.getMessageInt(114, 115);
					double tenths = mMessage.getMessageInt(116, 119);
					
					lat -= (60.0 * extra_min + tenths * 4.0 ) / 3600.0;
				}
			}
			
			// Sign is applied last, so the offset changes the magnitude the same way in either
			// hemisphere.
			if(mMessage.testMessageBitSet(59))
				lat *= -1.0;
			
			rval.setLatitude(lat);
		}
		else
			rval.setLatitude(null);
		
		return rval;
	}	
	
	
	/*
	 * validLongitude()
	 * 
	 * determines if the longitude in a long-format national location message is valid or not.
	 * The default value for longitude is an integer of 8160 (bits 72-85)
	 */

	protected boolean validLongitude(){
		// 8160 in 14 bits is sign 0, degree bits all ones (255) and minute bits 0. This pattern
		// means no position.
		if(mMessage.getMessageInt(72, 85) == 8160)
			return false;
		
		return true;
	}
	
	/*
	 * decodeLongitude()
	 * 
	 * if present, decodes the longitude from the long-message format of national location messages.
	 * The default longitude (rectangle) bits are 72 through 85.  If bit 110 is set, the offset
	 * minutes bits (121 - 122) and 4-second bits (123 - 126) are also decoded.
	 * 
	 * If bit 120 is not set, the offset is subtracted.
	 */
	
	protected BeaconDataField decodeLongitude(){
		BeaconDataField rval = new BeaconDataField();
		
		rval.setNameResource(R.string.beacon_data_longitude_label);
		
		if(validLongitude() == true){
			// Degrees are 8 bits here (0-255), one more than latitude. Minutes use the same
			// 2-minute steps.
			double degs = mMessage.getMessageInt(73, 80);	// bit 72 is the negative bit
			double mins = mMessage.getMessageInt(81, 85);
			double lon = degs + mins * 2.0 / 60.0;
			
			if(mMessage.longBurst() && mMessage.testMessageBitSet(110)){
				// Bit 120 plays the role for longitude that bit 113 plays for latitude. Set adds
				// the offset, clear subtracts it.
				if(mMessage.testMessageBitSet(120)){
					double extra_min = mMessage.getMessageInt(121, 122);
					double tenths = mMessage.getMessageInt(123, 126);
					
					lon += (60.0 * extra_min + tenths * 4.0 ) / 3600.0;
				}
				else{
					double extra_min = mMessage.getMessageInt(121, 122);
					double tenths = mMessage.getMessageInt(123, 126);
					
					lon -= (60.0 * extra_min + tenths * 4.0 ) / 3600.0;
				}
			}
				
			if(mMessage.testMessageBitSet(72))
				lon *= -1.0;
			
			rval.setLongitude(lon);
		}
		else
			rval.setLongitude(null);
		
		return rval;
	}	

	protected BeaconDataField decodeHex15Sum(){
		BeaconDataField rval = new BeaconDataField();
		
		rval.setNameResource(R.string.beacon_data_hex15_sum_label);
		// Checksum is taken over the 15-hex string built above, including its forced fixed bytes.
		rval.setString(mMessage.calculateHex15Sum(getHex15String()));
		
		return rval;
		
	}
	
	protected BeaconDataField decodeHex23Sum(){
		BeaconDataField rval = new BeaconDataField();
		
		rval.setNameResource(R.string.beacon_data_hex23_label);
		// Stores the 23-hex string itself, as returned by getHex23String.
		rval.setString(getHex23String());
		
		return rval;
	}
	
}
