/*
 * Decodes serial-user beacon messages, choosing labels and bit layouts by the protocol type cached
 * when setMessage runs. getBeaconDataFields assembles an eleven-slot array from inherited helpers
 * plus the serial, national-use and approval decoders here. Slots 6–8 depend on whether the
 * message is a long, truncated long or other burst. Until setMessage runs, mProtocol stays UNKNOWN
 * and the protocol-specific fields come back empty.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

public class SerialUserBeacon extends UserBeacon{
	private BeaconProtocolType mProtocol = BeaconProtocolType.UNKNOWN;
	
	public void setMessage(String hexstring) {
		super.setMessage(hexstring);
		// super.setMessage runs first because the protocol is read from mMessage after the
		// superclass has handled the new message.
		mProtocol = mMessage.getProtocolType();
	}
	
	public void setMessage(BeaconMessage msg) {
		super.setMessage(msg);
		mProtocol = mMessage.getProtocolType();
	}
	
	public int getProtocolDescriptionId() {
		// Any protocol not listed, including UNKNOWN, falls to the generic serial-user
		// description.
		switch (mProtocol) {
		case SERIAL_USER_ELT:         return R.string.beacon_protocol_description_elt_serial_user;
		case SERIAL_USER_ELT_OP:      return R.string.beacon_protocol_description_elt_op_serial_user;
		case SERIAL_USER_EPIRB_AUTOMATIC:  return R.string.beacon_protocol_description_epirb_automatic_serial_user;
		case SERIAL_USER_ELT_24BIT:   return R.string.beacon_protocol_description_elt_24bit_serial_user;
		case SERIAL_USER_EPIRB_MANUAL:     return R.string.beacon_protocol_description_epirb_manual_serial_user;
		case SERIAL_USER_PLB:         return R.string.beacon_protocol_description_plb_serial_user;
		default:                      return R.string.beacon_protocol_description_unknown_serial_user;
		}
	}
	
	public BeaconDataField getBeaconIdent(IdentType type) {
		// The long form is the full decoded field, and SHORT only swaps in a shorter label with
		// the value unchanged; unknown protocols get an empty field either way.
		BeaconDataField serial = decodeSerialField1();
		if(type == IdentType.SHORT) {
			switch (mProtocol) {
			case SERIAL_USER_ELT:
			case SERIAL_USER_EPIRB_AUTOMATIC:
			case SERIAL_USER_EPIRB_MANUAL:
			case SERIAL_USER_PLB:
				serial.setNameResource(R.string.beacon_ident_serial_short);
				break;
			case SERIAL_USER_ELT_OP:
				serial.setNameResource(R.string.beacon_ident_operator_short);
				break;
			case SERIAL_USER_ELT_24BIT:
				serial.setNameResource(R.string.beacon_ident_24bit_short);
				break;
			default:
				break;
			}
		}
		return serial;
	}

	private BeaconDataField decodeCSApproval() {
		final BeaconDataField f = new BeaconDataField();

		// When bit 43 is set, bits 74–83 hold an approval code. When it is clear, only the
		// operator and 24-bit variants read those bits, as national use. The other protocols get
		// an empty field because decodeSerialField2 already counts bits 74–83 in their
		// national-use value.
		if (csFlagSet()) {
			f.setNameResource(R.string.beacon_data_cs_approval_label);
			f.setTacCode((int) mMessage.getMessageInt(74, 83));
		} else if ((mProtocol == BeaconProtocolType.SERIAL_USER_ELT_OP) || (mProtocol == BeaconProtocolType.SERIAL_USER_ELT_24BIT)) {
			f.setNameResource(R.string.beacon_data_national_use_label);
			f.setInteger((int) mMessage.getMessageInt(74, 83));
		}
		return f;
	}
	
	private BeaconDataField decodeSerialField1() {
		final BeaconDataField f = new BeaconDataField();
		
	    switch (mProtocol) {
		case SERIAL_USER_ELT:
		case SERIAL_USER_EPIRB_AUTOMATIC:
		case SERIAL_USER_EPIRB_MANUAL:
		case SERIAL_USER_PLB:
			f.setNameResource(R.string.beacon_data_serial_number_label);
			// The serial number is the 20-bit value of bits 44–63.
			f.setInteger((int) mMessage.getMessageInt(44, 63));
			break;
		case SERIAL_USER_ELT_OP:
			f.setNameResource(R.string.beacon_data_aircraft_operator_label);
			// The operator designator is Baudot text over bits 44–61 with width 6.
			f.setString(mMessage.getMessageBaudot(44, 61, 6));
			break;
		case SERIAL_USER_ELT_24BIT:
			f.setNameResource(R.string.beacon_data_aircraft_24bit_address_label);
			// Bits 44–67 are shown both ways, so 0xABC gives "ABC (Hex) 5274 (Octal)".
			String hexString = String.format("%X", mMessage.getMessageInt(44, 67));
			String octString = Long.toOctalString(
					Long.parseLong(String.valueOf(mMessage.getMessageInt(44, 67))));
			f.setString(hexString + " (Hex) " + octString + " (Octal)");
			break;
		default:
			break;
		}
		
		return f;
	}

	private BeaconDataField decodeSerialField2() {
		final BeaconDataField f = new BeaconDataField();

		switch (mProtocol) {
		case SERIAL_USER_ELT:
		case SERIAL_USER_EPIRB_AUTOMATIC:
		case SERIAL_USER_EPIRB_MANUAL:
		case SERIAL_USER_PLB:
			f.setNameResource(R.string.beacon_data_national_use_label);
			// National use is 10 bits (64–73) when the approval flag claims bits 74–83, and 20
			// bits (64–83) otherwise.
			int value = (int) (csFlagSet() ? mMessage.getMessageInt(64, 73) : mMessage.getMessageInt(64, 83));
			// Zero is shown through the not-used resource instead of as the number 0.
			if (value == 0) {
				f.setStringResource(R.string.beacon_data_national_user_label_notused);
			} else {
				f.setInteger(value);
			}
			break;
		case SERIAL_USER_ELT_OP:
			f.setNameResource(R.string.beacon_data_serial_number_label);
			// In the operator variant, the serial sits in bits 62–73, right after the 18-bit
			// operator designator.
			f.setInteger((int) mMessage.getMessageInt(62, 73));
			break;
		case SERIAL_USER_ELT_24BIT:
			f.setNameResource(R.string.beacon_data_aircraft_elt_number_label);
			// In the 24-bit variant, the ELT number sits in bits 68–73, after the 24-bit address.
			f.setInteger((int) mMessage.getMessageInt(68, 73));
			break;
		default:
			break;
		}

		return f;
	}
	
	public BeaconDataField[] getBeaconDataFields() {
		// The array has a fixed length of 11 so each slot keeps its meaning; slots without data
		// hold an empty BeaconDataField rather than null.
		final BeaconDataField f[] = new BeaconDataField[11];

		// common fields
		f[0] = decodeHex15Sum();
		f[1] = decodeCountryCode();
		f[2] = decodeSerialField1();
		f[3] = decodeSerialField2();
		f[4] = decodeCSApproval();

		f[5] = decodeAuxRadio();
		
		// A long burst carries a position. A truncated long burst keeps the position-source slot
		// but leaves latitude and longitude empty. Other messages use slots 6–7 for emergency and
		// activation data, with the EPIRB protocols taking the maritime emergency decoder.
		if (mMessage.longBurst()) {
			f[6] = decodePositionSource();
			f[7] = decodeLatitude();
			f[8] = decodeLongitude();
		} else if (mMessage.truncatedLongBurst()) {
			f[6] = decodePositionSource();
			f[7] = new BeaconDataField();
			f[8] = new BeaconDataField();
		} else {
			if ((mProtocol == BeaconProtocolType.SERIAL_USER_EPIRB_AUTOMATIC) || (mProtocol == BeaconProtocolType.SERIAL_USER_EPIRB_MANUAL)) {
				f[6] = decodeMaritimeEmergency();
			} else {
				f[6] = decodeEmergency();
			}
			f[7] = decodeActiviation();
			f[8] = new BeaconDataField();
		}

		f[9] = decodeFullHex();
		f[10] = decodeBurstMode();

		return f;
	}
	
	// position fields are only available for long burst messages
	public BeaconDataField getBeaconDataField(FieldType type) 
	{
		// This matches getBeaconDataFields: a truncated long burst also gets null here, since its
		// coordinates are left empty there.
		if (mMessage.longBurst()) {
			if (type == FieldType.POSITION_LATITUDE)
				return decodeLatitude();
			else if (type == FieldType.POSITION_LONGITUDE)
				return decodeLongitude();
		}
		return null;
	}


	private boolean csFlagSet() {
		// Bit 43 switches bits 74–83 between approval code and national use in the decoders above.
		return mMessage.testMessageBitSet(43);
	}
	
}
