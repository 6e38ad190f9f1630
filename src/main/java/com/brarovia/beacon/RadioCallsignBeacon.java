package com.brarovia.beacon;

import com.brarovia.beacontest.R;

public class RadioCallsignBeacon extends UserBeacon {

	/** Beacon Ident
	 * @param type SHORT uses the short callsign label, otherwise the full label is kept.
	 */
	
	@Override
	public BeaconDataField getBeaconIdent(IdentType type) {
		// decodeCallsign builds a new field on each call, so renaming it for SHORT leaves the
		// full-label field from getBeaconDataFields untouched.
		BeaconDataField ident = decodeCallsign();
		if(type == IdentType.SHORT) {
			ident.setNameResource(R.string.beacon_ident_callsign_short);
		}
		return ident;
	}

	/** Decode 406 MHz Radio Callsign Beacon data
	 * returns array of {@link BeaconDataField BeaconDataFields}
	 */	
	@Override
	public BeaconDataField[] getBeaconDataFields()
	{
		// Always 11 slots. Slots 6-8 change meaning with the burst type, and unused slots get
		// empty fields so full hex and burst mode stay at 9 and 10.
		BeaconDataField[] fields = new BeaconDataField[11];
		fields[0] = decodeHex15Sum();
		fields[1] = decodeCountryCode();
		fields[2] = decodeCallsign();
		fields[3] = decodeBeaconNumber();
		fields[4] = decodeSpareBits();
		fields[5] = decodeAuxRadio();
		
		if(mMessage.longBurst()) {
			fields[6] = decodePositionSource();
			fields[7] = decodeLatitude();
			fields[8] = decodeLongitude();
		}
		else if(mMessage.truncatedLongBurst()) {
			fields[6] = decodePositionSource();
			fields[7] = new BeaconDataField();  //Latitude
			fields[8] = new BeaconDataField();  //Longitude
		}
		else {
			// A short burst carries no position, so slots 6 and 7 show maritime emergency and
			// activation instead.
			fields[6] = decodeMaritimeEmergency();
			fields[7] = decodeActiviation();
			fields[8] = new BeaconDataField();
		}
		
		fields[9] = decodeFullHex();
		fields[10] = decodeBurstMode();
		
		return fields;
	}
	
	/** Return BeaconDataField matching field type request
	 * @param type BeaconFieldType of field requested
	 * @return BeaconDataField if field is part of beacon message, otherwise null
	 */
	@Override
	public BeaconDataField getBeaconDataField(FieldType type) {
		// Truncated long bursts fall through to null, since they carry no position.
		if(mMessage.longBurst()) {
			if(type == FieldType.POSITION_LATITUDE)
				return decodeLatitude();
			else if(type == FieldType.POSITION_LONGITUDE)
				return decodeLongitude();
		}
		
		/* only position is a standard field */	
		return null;
	}

	/** Decode Radio Callsign
	 * four Baudot characters (bits 40-63) followed by three BCD digits (bits 64-75),
	 * digits above 9 are shown as spaces
	 */
	private BeaconDataField decodeCallsign()
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_radio_callsign_label);
		
		// 24 bits at 6 bits per Baudot character give four characters, and each 4-bit group gives
		// one digit. Digits 1, 12, 3 give "1 3"; trim then drops only outer spaces.
		String ascii = mMessage.getMessageBaudot(40, 63, 6) +
				bcd2string((int)mMessage.getMessageInt(64, 67)) +
				bcd2string((int)mMessage.getMessageInt(68, 71)) +
				bcd2string((int)mMessage.getMessageInt(72, 75));
			
		field.setString(ascii.trim());
		
		return field;
	}
	
	/**
	 * Input is 0..15 from a 4-bit group. Values 10-15 become one space, so each group still yields
	 * exactly one character.
	 */
	private String bcd2string(int bcd) {
		if(bcd < 10)
			return String.format("%d", bcd);
		else
			return " ";
	}
	
	/** Decode Beacon Number
	 * one Baudot character (bits 76-81)
	 */
	private BeaconDataField decodeBeaconNumber()
	{
		BeaconDataField number = new BeaconDataField();
		number.setNameResource(R.string.beacon_data_beacon_number_label);
		number.setString(mMessage.getMessageBaudot(76, 81, 6));
		
		return number;
	}
	
	/** Decode Spare bits
	 * Spare bits: 2 bits
	 * 
	 * 00 – default
	 */
	private BeaconDataField decodeSpareBits()
	{
		BeaconDataField spare = new BeaconDataField();
		spare.setNameResource(R.string.beacon_data_spare_bits_label);
		
		if(mMessage.getMessageInt(82, 83) == 0)
			spare.setStringResource(R.string.beacon_data_spare_bits_default);
		else
			/* bits should be 0, but if not, show non-default */
			spare.setStringResource(R.string.beacon_data_spare_bits_nondefault);
			
		return spare;
	}
	
	@Override
	public int getProtocolDescriptionId() {
		return R.string.beacon_protocol_description_radio_callsign_user;
	}
}
