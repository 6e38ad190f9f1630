/*
 * Supplies the AIS decoding shared by the report classes. Each decoder reads a bit range of the
 * inherited mMessage, creates a new BeaconDataField and sets its label resource. It then sets a
 * number, a formatted string or a string resource chosen from the raw value. Subclasses pass the
 * start bit of each field because layouts differ between message types, while the message id,
 * repeat indicator and MMSI are read from fixed bits 1 to 38. The decoders keep no state of their
 * own, so they can be called in any order and each call reads the message again.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

import java.util.HashMap;

public abstract class AisBeacon extends Beacon
{
	/**
	 * Returns an appropriate data field for the AIS message ID
	 * 
	 * @return A BeaconDataField that represents the messageId
	 */
	public BeaconDataField decodeMessageId()
	{
		BeaconDataField decodedField = new BeaconDataField();
		decodedField.setNameResource(R.string.beacon_data_ais_message_id_label);
		// Reads bits 1 to 6; getAisMessageType reads the same range and returns it as text.
		decodedField.setInteger((int)mMessage.getMessageInt(1, 6));
		return decodedField;
	}

	/**
	 * Returns an appropriate data field for the AIS message repeat indicator
	 * 
	 * @return A BeaconDataField that represents the repeat indicator
	 */
	protected BeaconDataField decodeRepeatIndicator()
	{
		BeaconDataField decodedField = new BeaconDataField();
		decodedField.setNameResource(R.string.beacon_data_ais_repeat_indicator_label);
		// Bits 7 and 8, a two-bit value.
		decodedField.setInteger((int)mMessage.getMessageInt(7, 8));
		return decodedField;
	}

	/**
	 * Returns an appropriate data field for the AIS MMSI field
	 * 
	 * @return A BeaconDataField that represents the MMSI
	 */
	public BeaconDataField decodeMmsi()
	{
		BeaconDataField decodedField = new BeaconDataField();
		decodedField.setNameResource(R.string.beacon_data_ais_user_id_label);
		// Bits 9 to 38, thirty bits, stored through setLong.
		decodedField.setLong(mMessage.getMessageInt(9, 38));
		return decodedField;
	}

	/**
	 * Returns an appropriate data field for an AIS longitude. Note that
	 * Ais longitude is returned in 1/10,000 of a minute and converted to
	 * degrees.
	 * 
	 * @return A BeaconDataField that represents the longitude
	 */
	protected BeaconDataField decodeLongitude(int startingBitPos)
	{
		BeaconDataField decodedField = new BeaconDataField();
		decodedField.setNameResource(R.string.beacon_data_longitude_label);
		// getMessageIntSigned gives a signed count of 1/10,000 minute over 28 bits, and the two
		// divisions give degrees: raw 600000 gives 1.0 and raw -1800000 gives -3.0. The arithmetic
		// is done in float before widening to double.
		decodedField.setLongitude((double)(mMessage.getMessageIntSigned(startingBitPos, startingBitPos + 27) / (float)10000 / (float)60));
		return decodedField;
	}

	/**
	 * Returns an appropriate data field for an AIS latitude. Note that
	 * Ais latitude is returned in 1/10,000 of a minute and converted to
	 * degrees.
	 * 
	 * @return A BeaconDataField that represents the latitude
	 */
	protected BeaconDataField decodeLatitude(int startingBitPos)
	{
		BeaconDataField decodedField = new BeaconDataField();
		decodedField.setNameResource(R.string.beacon_data_latitude_label);
		// Same scaling as longitude over 27 bits, e.g. raw 3000000 gives 5.0 degrees.
		decodedField.setLatitude((double)(mMessage.getMessageIntSigned(startingBitPos, startingBitPos + 26) / (float)10000 / (float)60));
		return decodedField;
	}

	BeaconDataField decodeFlag(int labelResId, int bitPosition, int stringResFlagSet, int stringResFlagNotSet)
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(labelResId);
		int bit = (int)mMessage.getMessageInt(bitPosition, bitPosition);
		field.setNameResource((bit > 0)? stringResFlagNotSet : stringResFlagSet);
		return field;
	}

	BeaconDataField decodeSpeedOverGround(int startingBitPos)
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_ais_speed_over_ground_label);
		// Ten bits in tenths of a knot, so raw 123 is formatted below as "12.3 knots".
		int rawSpeed = (int)mMessage.getMessageInt(startingBitPos, startingBitPos + 9);
		float speed = (float)rawSpeed / (float)10.0;
		
		// If speed is 1022, it indicates a speed of 102.2 knots or higher.
		// If speed is 1023, it is not available.
		if (rawSpeed == 1022)
			field.setStringResource(R.string.beacon_data_ais_sog_102_knots_or_higher);
		else if (rawSpeed == 1023)
			field.setStringResource(R.string.beacon_data_not_available);
		else
		{
			field.setString(String.format("%.1f knots", speed));
		}
		
		return field;
	}

	BeaconDataField decodePositionAccuracy(int startingBitPos)
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_ais_position_accuracy_label);
		
		// A single bit: 1 maps to the high accuracy text and 0 to the low accuracy text.
		int accuracy = (int)mMessage.getMessageInt(startingBitPos, startingBitPos);
		
		if (accuracy == 1)
			field.setStringResource(R.string.beacon_data_ais_position_accuracy_high);
		else if (accuracy == 0)
			field.setStringResource(R.string.beacon_data_ais_position_accuracy_low);
		
		return field;
	}

	BeaconDataField decodeCourseOverGround(int startingBitPos)
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_ais_course_over_ground_label);
		
		// Twelve bits in tenths of a degree, raw 0 to 4095: raw 1234 shows as 123.4°, and 3601 and
		// above fall through to the invalid text.
		int rawCourse = (int)mMessage.getMessageInt(startingBitPos, startingBitPos + 11);
		
		// Sanity check 
		if (rawCourse <= 3599)
		{
			float course = (float)rawCourse * (float)0.1;
			field.setString(String.format("%.1f\u00B0", course));
		}
		// Course of 3600 is not available. Course of > 3600 is not valid
		else if (rawCourse == 3600)
			field.setStringResource(R.string.beacon_data_not_available);
		else
			field.setStringResource(R.string.beacon_data_invalid);
		
		return field;
	}

	BeaconDataField decodeTrueHeading(int startingBitPos)
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_ais_true_heading_label);
		
		// Nine bits in whole degrees, 0 to 511: 0 to 359 are shown directly, 511 means not
		// available and 360 to 510 are reported as invalid.
		int rawHeading = (int)mMessage.getMessageInt(startingBitPos, startingBitPos + 8);
		
		// Sanity check 
		if (rawHeading <= 359)
		{
			field.setString(String.format("%d\u00B0", rawHeading));
		}
		// Heading of 511 is not available.
		else if (rawHeading == 511)
			field.setStringResource(R.string.beacon_data_not_available);
		else
			field.setStringResource(R.string.beacon_data_invalid);
		
		return field;
	}
	
	BeaconDataField decodeTimestamp(int startingBitPos)
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_ais_timestamp_label);
		
		// Six bits give 0 to 63, and each value has a branch: 0 to 59 are seconds, e.g. raw 42
		// shows "42 s", and 60 to 63 map to status texts.
		int rawTimeStamp = (int)mMessage.getMessageInt(startingBitPos, startingBitPos + 5);
		
		// Sanity check 
		if (rawTimeStamp <= 59)
			field.setString(String.format("%d s", rawTimeStamp));
		// 60 is not available.
		else if (rawTimeStamp == 60)
			field.setStringResource(R.string.beacon_data_not_available);
		else if (rawTimeStamp == 61)
			field.setStringResource(R.string.beacon_data_ais_manual_input_mode);
		else if (rawTimeStamp == 62)
			field.setStringResource(R.string.beacon_data_ais_dead_reckoning_mode);
		else if (rawTimeStamp == 63)
			field.setStringResource(R.string.beacon_data_inoperative);
		
		return field;
	}
	
	BeaconDataField decodeRaim(int startingBitPos)
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_ais_raim_flag_label);
		// testMessageBitSet reads the single RAIM bit directly instead of going through
		// getMessageInt.
		boolean flag = mMessage.testMessageBitSet(startingBitPos);
		if (flag)
			field.setStringResource(R.string.beacon_data_ais_raim_in_use);
		else
			field.setStringResource(R.string.beacon_data_ais_raim_not_in_use);
		
		return field;
	}
	
	BeaconDataField decodeSyncState(int startingBitPos)
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_ais_sync_state_label);
		
		// Two bits give 0 to 3, each with its own text; the default branch only leaves the field
		// without a value.
		int state = (int)mMessage.getMessageInt(startingBitPos, startingBitPos + 1);
		switch (state)
		{
		default:
			// Do nothing
			break;
			
		case 0:
			field.setStringResource(R.string.beacon_data_ais_comm_state_sync_state_direct);
			break;
			
		case 1:
			field.setStringResource(R.string.beacon_data_ais_comm_state_sync_state_indirect);
			break;
			
		case 2:
			field.setStringResource(R.string.beacon_data_ais_comm_state_sync_state_base_direct);
			break;
			
		case 3:
			field.setStringResource(R.string.beacon_data_ais_comm_state_sync_state_base_indirect);
			break;
		}
		
		return field;
	}
	
	BeaconDataField decodeSlotTimeout(int startingBitPos)
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_ais_slot_timeout_label);
		
		// Three bits counting frames: 2 to 7 are formatted, e.g. raw 3 gives "3 frames left",
		// while 1 and 0 use fixed texts.
		int frames = (int)mMessage.getMessageInt(startingBitPos, startingBitPos + 2);
		
		if (frames > 1)
			field.setString(String.format("%d frames left", frames));
		else if (frames == 1)
			field.setStringResource(R.string.beacon_data_ais_slot_timeout_frames_left);
		else if (frames == 0)
			field.setStringResource(R.string.beacon_data_ais_slot_timeout_frames_last);
		
		return field;
	}
	
	BeaconDataField decodeSubMessage()
	{
		BeaconDataField field = new BeaconDataField();
		
		// Bits 152 to 154 are the bits decodeSlotTimeout reads in both subclasses, so the slot
		// timeout value decides how bits 155 onward are read. The cases below cover all eight
		// three-bit values.
		int subMessageId = (int)mMessage.getMessageInt(152, 154);
		
		switch (subMessageId)
		{
		default:
			break;
			
		case 0:		// Slot offset
		{
			long offset = mMessage.getMessageInt(155, 168);
			field.setNameResource(R.string.beacon_data_ais_sub_message_offset_label);
	        field.setString(String.format("%d", offset));

			break;
		}
		case 1:		// UTC hours and minutes
		{
			// Hours take bits 155 to 159 and minutes 160 to 166, formatted without zero padding,
			// so 9 and 5 give "9:5".
			int hours = (int)mMessage.getMessageInt(155, 159);
			int minutes = (int)mMessage.getMessageInt(160, 166);
			field.setNameResource(R.string.beacon_data_ais_sub_message_time_label);
	        field.setString(String.format("%d:%d", hours, minutes));

			break;
		}
		case 2:
		case 4:
		case 6:
		{
			// Even values 2, 4 and 6 read the same bits 155 to 168 as case 0, with only the label
			// changed; the odd values 3, 5 and 7 below do the same with the stations label.
			long reservedSlots = mMessage.getMessageInt(155, 168);
			field.setNameResource(R.string.beacon_data_ais_sub_message_slot_label);
	        field.setString(String.format("%d", reservedSlots));

			break;
		}
		case 3:
		case 5:
		case 7:
		{
			long stationMmsis = mMessage.getMessageInt(155, 168);
			field.setNameResource(R.string.beacon_data_ais_sub_message_stations_label);
	        field.setString(String.format("%d", stationMmsis));

			break;
		}
		}		
		
		return field;
	}

	BeaconDataField decodeEpfdType(int bitPosition) 
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.gmdss_report_label_epfd_type);
		// Four bits give 0 to 15: 1 to 8 and 15 have their own text, while 0 and 9 to 14 fall to
		// the undefined text. Each branch passes its text through setNameResource, replacing the
		// label set just above.
		int epfdType = (int)mMessage.getMessageInt(bitPosition, bitPosition + 3);
		switch (epfdType)
		{
		default:
			field.setNameResource(R.string.gmdss_report_label_undefined);
			return field;
		case 15:
			field.setNameResource(R.string.gmdss_report_label_internal_gndss);
			return field;
		case 1:
			field.setNameResource(R.string.gmdss_report_label_gps);
			return field;
		case 2:
			field.setNameResource(R.string.gmdss_report_label_glonass);
			return field;
		case 3:
			field.setNameResource(R.string.gmdss_report_label_gps_glonass);
			return field;
		case 4:
			field.setNameResource(R.string.gmdss_report_label_loran_c);
			return field;
		case 5:
			field.setNameResource(R.string.gmdss_report_label_chayka);
			return field;
		case 6:
			field.setNameResource(R.string.gmdss_report_label_integrated_navigation);
			return field;
		case 7:
			field.setNameResource(R.string.gmdss_report_label_surveyed_navigation);
			return field;
		case 8:
			field.setNameResource(R.string.gmdss_report_label_galileo);
			return field;
		}
	}
	
	BeaconDataField decodeShipName(int startingBitPos, int endingBitPos)
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.gmdss_ship_edit_name_label);
		// getMessageSixBitAscii turns the bit range into text, and the result of trimSixBitAscii
		// is what gets stored.
		String sixBitAscii = mMessage.getMessageSixBitAscii(startingBitPos, endingBitPos);
        String trimmedSixBitAscii = mMessage.trimSixBitAscii(sixBitAscii);
		field.setString(trimmedSixBitAscii);
		return field;
	}
	
	BeaconDataField decodeShipType(int bitPosition, boolean cargo)
	{
		BeaconDataField decodedField = new BeaconDataField();
		
		if (!cargo)
		{
			decodedField.setNameResource(R.string.ais_label_type_of_ship);
		}
		else
		{
			decodedField.setNameResource(R.string.ais_label_type_of_cargo);
		}
		
		// Eight bits give 0 to 255, split into a tens digit and a last digit: 52 gives decade 5
		// and category 2.
		int type_of_ship = (int)mMessage.getMessageInt(bitPosition, bitPosition + 7);
		int decade = type_of_ship / 10;
		int category = type_of_ship % 10;
		
		// The maps are rebuilt on each call. Decades 3 and 5 are absent from decades, so those
		// codes are looked up whole in specials instead.
		HashMap<Integer, String> decades = new HashMap<>();
		decades.put(1, "Reserved for future use");
		decades.put(2, "Wing in Ground (WIG)");
		decades.put(4, "High speed craft (HSC)");
		decades.put(6, "Passenger ship");
		decades.put(7, "Cargo ship");
		decades.put(8, "Tanker");
		decades.put(9, "Other");
		
		HashMap<Integer, String> categories = new HashMap<>();
		categories.put(0, "All ships of this type");
		categories.put(1, "Carrying DG, HS, or MP, IMO hazard or pollutant category X");
		categories.put(2, "Carrying DG, HS, or MP, IMO hazard or pollutant category Y");
		categories.put(3, "Carrying DG, HS, or MP, IMO hazard or pollutant category Z");
		categories.put(4, "Carrying DG, HS, or MP, IMO hazard or pollutant category OS");

		HashMap<Integer, String> specials = new HashMap<>();
		specials.put(30, "Fishing");
		specials.put(31, "Towing");
		specials.put(32, "Towing and length of the tow exceeds 200 m or breadth exceeds 25 m");
		specials.put(33, "Engaged in dredging or underwater operations");
		specials.put(34, "Engaged in diving operations");
		specials.put(35, "Engaged in military operations");
		specials.put(36, "Sailing");
		specials.put(37, "Pleasure craft");
		specials.put(50, "Pilot vessel");
		specials.put(51, "Search and rescue vessel");
		specials.put(52, "Tug");
		specials.put(53, "Port tender");
		specials.put(54, "Vessels with anti-pollution facilities or equipment");
		specials.put(55, "Law enforcement vessel");
		specials.put(58, "Medical transport");
		specials.put(59, "Ships and aircraft of States not parties to an armed conflict");

		String type_string;
		
		if (!cargo)
		{
			// Traces: 52 gives "(52) Tug", 39 gives "(39) Vessel", 57 gives "(57) N/A", 74 gives
			// "(7) Cargo ship" showing only the decade, and 0 gives "(0) N/A".
			type_string = "(" + type_of_ship + ") N/A";

			if ((decade == 3) || (decade == 5))
			{
				if (specials.containsKey(type_of_ship))
					type_string = "(" + type_of_ship + ") " + specials.get(type_of_ship);
				else if (decade == 3)
					type_string = "(" + type_of_ship + ") Vessel";
			}
			else if (decades.containsKey(decade))
			{
				type_string = "(" + decade + ") " + decades.get(decade);
			}
		}
		else
		{
			// For cargo, the last digit picks a category only outside decades 3 and 5: 72 gives
			// "(2) ... category Y", while 35 or 76 stay "N/A".
			type_string = "N/A";
			
			if ((decade != 3) && (decade != 5))
				if (categories.containsKey(category))
					type_string = "(" + category + ") " + categories.get(category);
		}
		
		decodedField.setString(type_string);

		return decodedField;
	}
	
	/**
	 * Decodes an AIS time field 
	 * 
	 * @param startingBitPos Starting bit
	 * @param endingBitPos Ending bit
	 * @param denotesNa Value that indicates the field not available
	 * @param labelResId String resource for the label
	 * @return The decoded BeaconDataField
	 */
	BeaconDataField decodeTimeField(int startingBitPos, int endingBitPos, int denotesNa, int labelResId)
	{
		BeaconDataField decodedField = new BeaconDataField();
		decodedField.setNameResource(labelResId);
		// When the raw value equals denotesNa, the label is swapped for the not applicable text
		// and no integer is set. Otherwise the raw value is stored: with denotesNa 24, an hour of
		// 24 shows not applicable and 13 is stored as 13.
		int value = (int)mMessage.getMessageInt(startingBitPos, endingBitPos);
		if (value == denotesNa)
			decodedField.setNameResource(R.string.not_applicable);
		else
			decodedField.setInteger(value);
		return decodedField;
	}
	
	BeaconDataField decodeCallsign(int startingBitPos)
	{
		BeaconDataField decodedField = new BeaconDataField();
		
		decodedField.setNameResource(R.string.ais_label_radio_call_sign);
		// Forty-two bits from the start bit, seven six-bit characters.
		String sixBitAscii = mMessage.getMessageSixBitAscii(startingBitPos, startingBitPos + 41);
        String trimmedSixBitAscii = mMessage.trimSixBitAscii(sixBitAscii);
		decodedField.setString(trimmedSixBitAscii);
		
		return decodedField;
	}
	
	@Override
	public BeaconDataField getBeaconIdent(IdentType identType)
	{
		// The ident type is ignored; every ident request returns the MMSI field.
		return decodeMmsi();
	}

	public String getAisMessageType()
	{
		return Integer.toString((int)mMessage.getMessageInt(1, 6));
	}

	@Override
	public String getHex15String() 
	{
		// Returns null, as getHex23String does below.
		return null;
	}

	@Override
	public String getHex23String()
	{
		// AIS does not broadcast any 23 bit ID codes
		return null;
	}
	
	public int RotAisToRotDegreesPerMinute(int rotAis)
	{
		// The encoded rate of turn is not in degrees per minute and requires translation:
		// ROT = (ROTAIS / 4.733)^2
		int rotDegreesPerMinute = (int)(Math.pow((double)rotAis / 4.733, 2.0));
		return rotDegreesPerMinute;
	}
}
