/*
 * Builds the display list for an AIS position report. Shared fields come from the inherited
 * AisBeacon decoders, while three private decoders read navigational status, rate of turn and
 * special manoeuvre from fixed bits. getBeaconDataFields offsets the other fields from bit 39, the
 * first bit after the MMSI. getBeaconDataField answers only latitude and longitude lookups.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

public class AisPositionReport extends AisBeacon
{
	// Decoded field positions
	public static final int DECODE_MESSAGE_ID	= 0;
	public static final int DECODE_REPEAT_INDICATOR	= 1;
	public static final int DECODE_USER_ID		= 2;
	public static final int DECODE_NAVIGATION_STATUS = 3;
	public static final int DECODE_RATE_OF_TURN	= 4;
	public static final int DECODE_SPEED_OVER_GROUND = 5;
	public static final int DECODE_POSITION_ACCURACY = 6;
	public static final int DECODE_LONGITUDE	= 7;	
	public static final int DECODE_LATITUDE		= 8;
	public static final int DECODE_COURSE_OVER_GROUND = 9;
	public static final int DECODE_TRUE_HEADING	= 10;
	public static final int DECODE_TIMESTAMP	= 11;
	public static final int DECODE_SPECIAL_MANEUVER = 12;
	public static final int DECODE_RAIM			= 13;
	public static final int DECODE_SYNC_STATE	= 14;
	public static final int DECODE_SLOT_TIMEOUT = 15;
	public static final int DECODE_SUB_MESSAGE	= 16;
	
	@Override
	public BeaconDataField[] getBeaconDataFields()
	{
		// Seventeen slots, one per DECODE_ constant, with DECODE_SUB_MESSAGE as the last index,
		// 16.
		BeaconDataField[] dataFields = new BeaconDataField[17];
		dataFields[DECODE_MESSAGE_ID] = decodeMessageId();
		dataFields[DECODE_REPEAT_INDICATOR] = decodeRepeatIndicator();
		dataFields[DECODE_USER_ID] = decodeMmsi();
		
		// With this base, speed starts at bit 51, accuracy 61, longitude 62 to 89, latitude 90 to
		// 116, course 117, heading 129 and timestamp 138. After those come RAIM 149, sync state
		// 150 and slot timeout 152.
		int startingBitPosition = 39;

		dataFields[DECODE_NAVIGATION_STATUS] = decodeNavigationalStatus();
		dataFields[DECODE_RATE_OF_TURN] = decodeRateOfTurn();
		dataFields[DECODE_SPEED_OVER_GROUND] = decodeSpeedOverGround(startingBitPosition + 12);
		dataFields[DECODE_POSITION_ACCURACY] = decodePositionAccuracy(startingBitPosition + 22);
		dataFields[DECODE_LONGITUDE] = decodeLongitude(startingBitPosition + 23);
		dataFields[DECODE_LATITUDE] = decodeLatitude(startingBitPosition + 51);
		dataFields[DECODE_COURSE_OVER_GROUND] = decodeCourseOverGround(startingBitPosition + 78);
		dataFields[DECODE_TRUE_HEADING] = decodeTrueHeading(startingBitPosition + 90);
		dataFields[DECODE_TIMESTAMP] = decodeTimestamp(startingBitPosition + 99);
		dataFields[DECODE_SPECIAL_MANEUVER] = decodeSpecialManeuvre();
		dataFields[DECODE_RAIM] = decodeRaim(startingBitPosition + 110); 
		dataFields[DECODE_SYNC_STATE] = decodeSyncState(startingBitPosition + 111);
		dataFields[DECODE_SLOT_TIMEOUT] = decodeSlotTimeout(startingBitPosition + 113);
		dataFields[DECODE_SUB_MESSAGE] = decodeSubMessage();

		return dataFields;
	}

	private BeaconDataField decodeNavigationalStatus()
	{
		BeaconDataField field = new BeaconDataField();
		int statusBits;
		field.setNameResource(R.string.beacon_data_ais_navigation_status_label);
		
		// Four bits 39 to 42 give 0 to 15, and each value has its own resource, so the field
		// always gets a value.
		statusBits = (int)mMessage.getMessageInt(39, 42);
		
		switch (statusBits)
		{
		case 0:
			field.setStringResource(R.string.beacon_data_ais_nav_status_0);
			break;
		case 1:
			field.setStringResource(R.string.beacon_data_ais_nav_status_1);
			break;
		case 2:
			field.setStringResource(R.string.beacon_data_ais_nav_status_2);
			break;
		case 3:
			field.setStringResource(R.string.beacon_data_ais_nav_status_3);
			break;
		case 4:
			field.setStringResource(R.string.beacon_data_ais_nav_status_4);
			break;
		case 5:
			field.setStringResource(R.string.beacon_data_ais_nav_status_5);
			break;
		case 6:
			field.setStringResource(R.string.beacon_data_ais_nav_status_6);
			break;
		case 7:
			field.setStringResource(R.string.beacon_data_ais_nav_status_7);
			break;
		case 8:
			field.setStringResource(R.string.beacon_data_ais_nav_status_8);
			break;
		case 9:
			field.setStringResource(R.string.beacon_data_ais_nav_status_9);
			break;
		case 10:
			field.setStringResource(R.string.beacon_data_ais_nav_status_10);
			break;
		case 11:
			field.setStringResource(R.string.beacon_data_ais_nav_status_11);
			break;
		case 12:
			field.setStringResource(R.string.beacon_data_ais_nav_status_12);
			break;
		case 13:
			field.setStringResource(R.string.beacon_data_ais_nav_status_13);
			break;
		case 14:
			field.setStringResource(R.string.beacon_data_ais_nav_status_14);
			break;
		case 15:
			field.setStringResource(R.string.beacon_data_ais_nav_status_15);
			break;
		}

		return field;
	}
	
	private BeaconDataField decodeRateOfTurn()
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_ais_rate_of_turn_label);
		
		// The first element returned for bits 43 to 50 is handled as an unsigned 8-bit value.
		int rawValue = mMessage.getMessageBits(43, 50)[0];
		
		// The data received is not ROT. It requires translation:
		rawValue = (rawValue & 0x80) == 0x80 ? rawValue ^ 0xffffff00 : rawValue;
		// The conversion squares its input and loses the sign, so the branches below use rawValue
		// to choose right or left: -20 gives "17 degrees per minute left".
		int degreesPerMinute = RotAisToRotDegreesPerMinute(rawValue);
		
		// After sign extension, rawValue is -128 to 127, and each value lands in exactly one
		// branch.
		if ((rawValue > 0) && (rawValue <= 126))
			field.setString(String.format("%d degrees per minute right", degreesPerMinute));
		else if (rawValue == 0)
			field.setString("0 degrees per minute");
		else if ((rawValue < 0) && (rawValue >= -126))
			field.setString(String.format("%d degrees per minute left", degreesPerMinute));
		else if (rawValue == 127)
			field.setStringResource(R.string.beacon_data_ais_rot_greater_than_right);
		else if (rawValue == -127)
			field.setStringResource(R.string.beacon_data_ais_rot_greater_than_left);
		else if (rawValue == -128)
			field.setStringResource(R.string.beacon_data_ais_rot_no_turn_info);
		
		return field;
	}

	private BeaconDataField decodeSpecialManeuvre()
	{
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_ais_special_maneuvre_indicator_label);
		
		// Bits 144 and 145 follow the timestamp at 138 to 143; 1 and 2 have their own text, while
		// 0 and 3 show not available.
		int smi = (int)mMessage.getMessageInt(144, 145);
		switch (smi)
		{
		case 1:
			field.setStringResource(R.string.beacon_data_ais_special_maneuvre_not_engaged);
			break;
			
		case 2:
			field.setStringResource(R.string.beacon_data_ais_special_maneuvre_engaged);
			break;
			
		default:
			field.setStringResource(R.string.beacon_data_not_available);
			break;
		}
		
		return field;
	}

	@Override
	public BeaconDataField getBeaconDataField(FieldType fieldType)
	{
		// Bits 90 and 62 match startingBitPosition + 51 and + 23 in getBeaconDataFields; any other
		// field type gets null.
		if (fieldType == FieldType.POSITION_LATITUDE)
			return decodeLatitude(90);
		else if (fieldType == FieldType.POSITION_LONGITUDE)
			return decodeLongitude(62);
		
		return null;
	}
	
	@Override
	public int getProtocolDescriptionId()
	{
		return R.string.beacon_protocol_description_ais_position_report;
	}
}
