/*
 * Decodes a return-link beacon message held in mMessage into labelled display fields. Either
 * setMessage overload must run before anything else, because it loads the message and caches the
 * two-bit type from bits 41-42 in mBeaconType, which getProtocolDescriptionId reads. An RLS
 * protocol identification of 15 picks the MMSI layout; any other value picks the layout with TAC
 * approval and serial number. Position and return-link details are decoded only for long bursts,
 * and empty fields fill those slots otherwise.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

public class ReturnLinkBeacon extends Beacon {
	
	/**
	 * Holds the value of a two-bit read once setMessage has run, so it is always one of the four
	 * BEACON_TYPE constants.
	 */
	private int mBeaconType = BEACON_TYPE_UNKNOWN;
	
	private static final int BEACON_TYPE_ELT = 0;
	private static final int BEACON_TYPE_EPIRB = 1;
	private static final int BEACON_TYPE_PLB = 2;
	private static final int BEACON_TYPE_UNKNOWN = 3;
	
	private static final int BEACON_TYPE_EPIRB_1 = 0;
	private static final int BEACON_TYPE_EPIRB_2 = 1;
	
	@Override
	public String getHex15String() {
		// Works on bits 26-85 as an array. It keeps the upper five bits of element 5, forces its
		// low three bits to 011, and overwrites elements 6 and 7 with fixed values before
		// printing.
		int[] bits = mMessage.getMessageBits(26, 85);						
		bits[5] = (bits[5] & 0xf8) | 0x03;
		bits[6] = 0xfd;
		bits[7] = 0xff;
				
		// The first element is printed without padding and every later one as exactly two hex
		// digits, so leading zeros are kept after the first element.
		String str = String.format("%X", bits[0]);
		for(int i = 1; i < bits.length; i++)
			str += String.format("%02X", bits[i]);
			
		return str;		
	}
	
	@Override
	public String getHex23String() {
		// Builds a 92-bit binary string in a fixed order: a 1, bits 31-40, the pattern 101, bits
		// 1-16, bits 17-30, bit 43, then bits 91-137. Reordering the pieces changes the resulting
		// ID.
		String s 
		//TPIN
			= "1" + mMessage.getBinaryString(31, 40)
		//W
			+ "101"
		//Hex ID
			+ mMessage.getBinaryString(1, 16)
		//Serial
			+ mMessage.getBinaryString(17, 30)
			+ mMessage.getBinaryString(43, 43)
		//Lat/Lon
			+ mMessage.getBinaryString(91, 137);
		
		return BeaconMessage.calculateHex23Sum(s);
	}	
	
	@Override
	public void setMessage(String hexstring) {
		super.setMessage(hexstring);
		// Caches the type after super.setMessage has replaced mMessage, so it always matches the
		// current message.
		mBeaconType = (int)mMessage.getMessageInt(41, 42);
	}
	
	@Override
	public void setMessage(BeaconMessage msg) {
		super.setMessage(msg);
		// Repeats the caching from the other overload so both entry points leave mBeaconType in
		// step with mMessage.
		mBeaconType = (int)mMessage.getMessageInt(41, 42);
	}
	
	@Override
	public BeaconDataField getBeaconIdent(IdentType type) {
		// Only the old protocol carries a TAC number; for protocol 15 an empty field is returned
		// instead of a decoded one.
		if(mMessage.getRLSProtocolIdentification() != 15) {
			BeaconDataField ident = decodeTAC();
			if(type == IdentType.SHORT) {
				ident.setNameResource(R.string.beacon_ident_national_id_short);
			}
			return ident;
		}
		
		/* return empty field for new protocol. */
		return new BeaconDataField();
	}
	
	@Override
	public int getProtocolDescriptionId() {
		if(mMessage.getRLSProtocolIdentification() != 15) {
			switch(mBeaconType) {
			case BEACON_TYPE_ELT:
				return R.string.beacon_protocol_description_elt_return_link;
			case BEACON_TYPE_EPIRB:
				return R.string.beacon_protocol_description_epirb_return_link;
			case BEACON_TYPE_PLB:
				return R.string.beacon_protocol_description_plb_return_link;
			default:
				return R.string.beacon_protocol_description_test_return_link;
			}
		}
				
		// Under protocol 15, type values 0 and 1 give the EPIRB 1 and EPIRB 2 descriptions rather
		// than ELT and EPIRB; value 3 falls to the test description in both switches.
		switch(mBeaconType) {
		case BEACON_TYPE_ELT:
			return R.string.beacon_protocol_description_epirb_1_return_link;
		case BEACON_TYPE_EPIRB:
			return R.string.beacon_protocol_description_epirb_2_return_link;
		case BEACON_TYPE_PLB:
			return R.string.beacon_protocol_description_plb_return_link;
		default:
			return R.string.beacon_protocol_description_test_return_link;
		}
	}
	
	public boolean isNewProtocolIdentification() {
		return (mMessage.getRLSProtocolIdentification() == 15);
	}
	
	/** Decode Generic Return link Beacon data
	 * returns array of {@link BeaconDataField BeaconDataFields}
	 */
	
	@Override
	public BeaconDataField[] getBeaconDataFields() {
		BeaconDataField[] fields;
		/* field offset for new protocol */
		int offset;
		
		/* old protocol Hex-23 cs_approved Hex_23*/
		if(mMessage.getRLSProtocolIdentification() != 15) {
			// The old layout has 13 slots, with TAC at 2 and serial at 3.
			fields = new BeaconDataField[13];
			offset = 0;
			fields[2] = decodeTAC();
			fields[3] = decodeSerial();			
		}
		
		/* new protocol Hex-23 MMSI */
		else {
			// The new layout puts MMSI at slot 2 and has no serial, so offset 1 moves every later
			// slot down by one; for example, burst mode lands at 11 instead of 12.
			fields = new BeaconDataField[12];
			offset = 1;
			fields[2] = decodeMMSI();					
		}
			
		fields[0] = decodeHex15Sum();
		fields[1] = decodeCountryCode();
		
		if (mMessage.longBurst()) {			
			fields[4 - offset] = decodeRLMRequest();
			fields[5 - offset] = decodeRLMAcknowledgement();
			fields[6 - offset] = decodeProvider();
			fields[7 - offset] = decodePositionSource();
			fields[8 - offset] = decodeAuxRadio();
			fields[9 - offset] = decodeLatitude();
			fields[10 - offset] = decodeLongitude();
		}
		else {
			// Short bursts still fill every slot, so the array length and field positions match
			// the long-burst layout and contain no nulls.
			fields[4 - offset] = new BeaconDataField();
			fields[5 - offset] = new BeaconDataField();
			fields[6 - offset] = new BeaconDataField();
			fields[7 - offset] = new BeaconDataField();
			fields[8 - offset] = new BeaconDataField();
			fields[9 - offset] = new BeaconDataField();
			fields[10 - offset] = new BeaconDataField();			
		}		
		
		fields[11 - offset] = decodeFullHex();
		fields[12 - offset] = decodeBurstMode();
		
		return fields;
	}
	
	/** Return BeaconDataField matching field type request
	 * @param type BeaconFieldType of field requested
	 * @return BeaconDataField if field is part of beacon message, otherwise null
	 */
	@Override
	public BeaconDataField getBeaconDataField(FieldType type) {
		// Only latitude and longitude are offered, and only for long bursts; every other request
		// returns null.
		if(mMessage.longBurst()) {
			if(type == FieldType.POSITION_LATITUDE)
				return decodeLatitude();
			else if(type == FieldType.POSITION_LONGITUDE)
				return decodeLongitude();
		}
		
		/* only position is a standard field */	
		return null;
	}
	
	/** Decode Full message hex
	 * returns string representation of full beacon message
	 */	
	protected BeaconDataField decodeFullHex()
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_full_hex_label);
		field.setString(mMessage.toString());
		return field;
	}
	
	/** Decode Burst Mode
	 * returns current burst mode string
	 */	
	protected BeaconDataField decodeBurstMode()
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_burst_mode_label);
		field.setStringResource(getBurstResource());
		return field;
	}
	
	/** Decode CountryCode
	 */	
	protected BeaconDataField decodeCountryCode()
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_country_code_label);
		
		int code = mMessage.getCountryCode(); 
		field.setCountryCode(code);
		
		return field;
	}
	
	/** Decode 406 and 121.5 approval, returns TAC approval number as integer
	 */	
	protected BeaconDataField decodeTAC()
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_cs_approval_label);
		
		// Bits 43-52 give a raw number from 0 to 1023. For the old protocol, RLS protocol 0 adds
		// 2000, 1 adds 1000 and 2 adds 3000, so raw 5 with protocol 1 becomes 1005; any other
		// protocol value leaves it unchanged.
		int numadj = (int)mMessage.getMessageInt(43, 52);
		
		if(mMessage.getRLSProtocolIdentification() != 15) {
		
			switch(mMessage.getRLSProtocol()) {
			case 0: numadj += 2000;
				break;
			case 1: numadj += 1000;
				break;
			case 2: numadj += 3000;
				break;
			}
		}
		
		field.setInteger(numadj);
		
		return field;
	}
	
	/** Decode position source
	 */
	protected BeaconDataField decodePositionSource()
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_position_source_label);
		
		// Bit 107 set selects internal; clear selects external.
		if(mMessage.testMessageBitSet(107)) {
			field.setStringResource(R.string.beacon_data_position_source_internal);
		}
		else {
			field.setStringResource(R.string.beacon_data_position_source_external);
		}
		
		return field;
	}
	
	/** Decode RLM request
	 */
	protected BeaconDataField decodeRLMRequest()
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_return_link_rlm_request_label);
		
		// All four values of bits 109-110 are handled. Value 1 maps to type 2 and value 2 to type
		// 1, and 0 is shown as invalid.
		int value = (int)mMessage.getMessageInt(109, 110);
		switch(value) {
		case 0:
        	field.setStringResource(R.string.beacon_data_return_link_type_invalid);
        	break;
		case 1:
        	field.setStringResource(R.string.beacon_data_return_link_type_2);
        	break;
		case 2:
        	field.setStringResource(R.string.beacon_data_return_link_type_1);
        	break;
		case 3:
        	field.setStringResource(R.string.beacon_data_return_link_type_12);
        	break;
		}
		
		return field;
	}
	
	/** Decode RLS provider
	 */
	protected BeaconDataField decodeProvider()
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_return_link_provider_label);
		
		// All four values of bits 113-114 are handled, so the field always gets a value string.
		int value = (int)mMessage.getMessageInt(113, 114); 
		switch(value) {
		case 0:
			field.setStringResource(R.string.beacon_data_return_link_provider_00);
			break;
		case 1:
			field.setStringResource(R.string.beacon_data_return_link_provider_galileo);
			break;
		case 2:
			field.setStringResource(R.string.beacon_data_return_link_provider_glonass);
			break;
		case 3:
			field.setStringResource(R.string.beacon_data_return_link_provider_11);
			break;
		}
		
		return field;
	}
	
	/** Decode RLM acknowledgement
	 */
	protected BeaconDataField decodeRLMAcknowledgement()
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_return_link_rlm_acknowledgement_label);
		
		// Same mapping as the RLM request, except that 0 is shown as none rather than invalid.
		int value = (int)mMessage.getMessageInt(111, 112); 
		switch(value) {
		case 0:
			field.setStringResource(R.string.beacon_data_return_link_type_none);
			break;
		case 1:
			field.setStringResource(R.string.beacon_data_return_link_type_2);
			break;
		case 2:
			field.setStringResource(R.string.beacon_data_return_link_type_1);
			break;
		case 3:
			field.setStringResource(R.string.beacon_data_return_link_type_12);
			break;
		}
		
		return field;
	}

	/** Decode AUX
	 */
	protected BeaconDataField decodeAuxRadio()
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_aux_radio_label);
		
		if(mMessage.testMessageBitSet(108)) {
			field.setStringResource(R.string.beacon_data_aux_radio_121Mhz);
		}
		else {
			field.setStringResource(R.string.beacon_data_aux_radio_none);
		}
		
		return field;
	}

	/** Decode Serial Number, returns serial number as integer
	 */	
	protected BeaconDataField decodeSerial()
	{	
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_serial_number_label);
		// Bits 53-66 are fourteen bits, giving 0 to 16383.
		field.setInteger((int)mMessage.getMessageInt(53, 66));
		return field;
	}	

	/** Decode MMSI, returns MMSI number with country code as string
	 */	
	private BeaconDataField decodeMMSI()
	{	
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_mmsi_label);
		
		// Gives the country code as three digits, a space, then bits 47-66 padded to at least six
		// digits. For example, country 232 and value 12345 give "232 012345"; the 20 bits can
		// reach 1048575, which prints as seven digits.
		String mstr = String.format("%03d", getCountryCode());
		mstr += " ";
		mstr += String.format("%06d", mMessage.getMessageInt(47, 66));		
		field.setString(mstr);
		
		return field;
	}	
	
	protected boolean validLatitude() {
		// Latitude counts as absent only when the nine bits 67-75 read exactly 255, meaning bit 67
		// is clear and bits 68-75 are all set.
		return mMessage.getMessageInt(67, 75) != 255;
	}
	
	/**  Decode Latitude
	 * sets latitude in decimal degrees if valid, null if not
	 */	
	protected BeaconDataField decodeLatitude()
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_latitude_label);
		
		if(!validLatitude()) {
			field.setLatitude(null);
			return field;
		}
		
		// Bits 68-75 count half degrees; for example, raw 100 gives 50.0.
		double lat = (double)mMessage.getMessageInt(68, 75) * 0.5;
		
		if(mMessage.longBurst()) {
			if(mMessage.testMessageBitSet(115)) {
				// The long-burst offset is minutes from bits 116-119 and 4-second steps from bits
				// 120-123. With 3 and 5 it is (180+20)/3600, about 0.0556 degrees, added when bit
				// 115 is set and subtracted otherwise.
				lat += ((double)mMessage.getMessageInt(116, 119)* 60.0 +
						(double)mMessage.getMessageInt(120, 123) * 4.0) /
						3600.0;
			}
			else {
				lat -= ((double)mMessage.getMessageInt(116, 119)* 60.0 +
						(double)mMessage.getMessageInt(120, 123) * 4.0) /
						3600.0;
			}
		}
		
		// The sign from bit 67 is applied after the offset, so the offset's direction is relative
		// to the magnitude; 50.0556 becomes -50.0556.
		if(mMessage.testMessageBitSet(67)) {
			lat *= -1.0;
		}		
		
		field.setLatitude(lat);
	
		return field;
	}
    
	protected boolean validLongitude() {
		// Longitude counts as absent only when the ten bits 76-85 read exactly 511, meaning bit 76
		// is clear and bits 77-85 are all set.
		return mMessage.getMessageInt(76, 85) != 511;
	}
	
	/**  Decode Longitude
	 * sets longitude in decimal degrees if valid, null if not
	 */	
	protected BeaconDataField decodeLongitude()
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_longitude_label);
		
		if(!validLongitude()) {
			field.setLongitude(null);
			return field;
		}
		
		// This follows the latitude method: half degrees from bits 77-85, an offset sign from bit
		// 124, minutes from bits 125-128, 4-second steps from bits 129-132, and a final negation
		// when bit 76 is set.
		double lon = (double)mMessage.getMessageInt(77, 85) * 0.5;
		
		if(mMessage.longBurst()) {
			if(mMessage.testMessageBitSet(124)) {
				lon += ((double)mMessage.getMessageInt(125, 128) * 60.0 +
						(double)mMessage.getMessageInt(129, 132) * 4.0) /
						3600.0;
			}
			else {
				lon -= ((double)mMessage.getMessageInt(125, 128) * 60.0 +
						(double)mMessage.getMessageInt(129, 132) * 4.0) /
						3600.0;
			}
		}
		
		if(mMessage.testMessageBitSet(76)) {
			lon *= -1.0;
		}
		
		field.setLongitude(lon);
		return field;
	}
    

    /** Hex-15 ID field
     * 
     * built from the Hex-15 string via calculateHex15Sum
     */
	protected BeaconDataField decodeHex15Sum()
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_hex15_sum_label);
		field.setString(mMessage.calculateHex15Sum(getHex15String()));
		return field;
	}
	
    /** Hex-23 ID field
     * 
     * built from the Hex-23 string via calculateHex15Sum
     */
	protected BeaconDataField decodeHex23Sum()
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_hex23_label);
		// The input is already the result of calculateHex23Sum inside getHex23String, and it is
		// then passed through calculateHex15Sum again here.
		field.setString(mMessage.calculateHex15Sum(getHex23String()));
		return field;
	}
}
