/*
 * Builds the display list for an AIS base station report by reading fixed bit ranges of the shared
 * message through the decoders inherited from AisBeacon. getBeaconDataFields fills one slot per
 * DECODE_ constant. getBeaconDataField answers only latitude and longitude lookups, using the same
 * start bits as the full decode.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

public class AisBaseStationReport extends AisBeacon
{
	// Decoded field positions
	public static final int DECODE_MESSAGE_ID	= 0;
	public static final int DECODE_REPEAT_INDICATOR	= 1;
	public static final int DECODE_USER_ID		= 2;
	public static final int DECODE_YEAR			= 3;
	public static final int DECODE_MONTH		= 4;
	public static final int DECODE_DAY			= 5;
	public static final int DECODE_HOUR			= 6;
	public static final int DECODE_MINUTE		= 7;
	public static final int DECODE_SECOND		= 8;
	public static final int DECODE_POSITION_ACCURACY = 9;
	public static final int DECODE_LONGITUDE	= 10;	
	public static final int DECODE_LATITUDE		= 11;
	public static final int DECODE_EPFD_TYPE	= 12;
	public static final int DECODE_RAIM			= 13;
	public static final int DECODE_SYNC_STATE	= 14;
	public static final int DECODE_SLOT_TIMEOUT = 15;
	public static final int DECODE_SUB_MESSAGE	= 16;
	
	@Override
	public BeaconDataField[] getBeaconDataFields()
	{
		// The length 17 is DECODE_SUB_MESSAGE + 1, so each constant above is a valid index; adding
		// a field means raising both.
		BeaconDataField[] dataFields = new BeaconDataField[17];
		dataFields[DECODE_MESSAGE_ID] = decodeMessageId();
		dataFields[DECODE_REPEAT_INDICATOR] = decodeRepeatIndicator();
		dataFields[DECODE_USER_ID] = decodeMmsi();
		
		// Each start bit is one past the end of the field before it, so each time field ends at
		// the next start minus one: the year spans bits 39 to 52 and the month 53 to 56.
		int startOfYear 	= 39;
		int startOfMonth 	= 53;
		int startOfDay 		= 57;	
		int startOfHour 	= 62;	
		int startOfMinute 	= 67;	
		int startOfSecond 	= 73;	
		int startOfPositionAccuracy = 79;
		int startOfLng		= 80;
		int startOfLat		= 108;
		int startOfGnssFlag = 135;
		int startOfRaimFlag = 149;
		int startOfSyncState= 150;
		int startOfSlotTimeout = 152;
		
		// The third argument is the raw value that means not available: zero for the date parts,
		// 24 for the hour and 60 for minute and second, so an hour of 24 is shown as not
		// applicable.
		dataFields[DECODE_YEAR] 	= decodeTimeField(startOfYear, startOfMonth - 1, 0, R.string.ais_label_year_utc);
		dataFields[DECODE_MONTH] 	= decodeTimeField(startOfMonth, startOfDay - 1, 0, R.string.ais_label_month_utc);
		dataFields[DECODE_DAY] 		= decodeTimeField(startOfDay, startOfHour - 1, 0, R.string.ais_label_day_utc);
		dataFields[DECODE_HOUR] 	= decodeTimeField(startOfHour, startOfMinute - 1, 24, R.string.ais_label_hour_utc);
		dataFields[DECODE_MINUTE] 	= decodeTimeField(startOfMinute, startOfSecond - 1, 60, R.string.ais_label_minute_utc);
		dataFields[DECODE_SECOND] 	= decodeTimeField(startOfSecond, startOfPositionAccuracy - 1, 60, R.string.ais_label_second_utc);
		
		dataFields[DECODE_POSITION_ACCURACY] = decodePositionAccuracy(startOfPositionAccuracy);
		dataFields[DECODE_LONGITUDE] = decodeLongitude(startOfLng);

		dataFields[DECODE_LATITUDE] = decodeLatitude(startOfLat);

		dataFields[DECODE_EPFD_TYPE] = decodeEpfdType(startOfGnssFlag);
		dataFields[DECODE_RAIM] = decodeRaim(startOfRaimFlag);
		// Sync state takes bits 150 and 151 and slot timeout 152 to 154; decodeSubMessage reads
		// those same three bits to choose its format.
		dataFields[DECODE_SYNC_STATE] = decodeSyncState(startOfSyncState);
		dataFields[DECODE_SLOT_TIMEOUT] = decodeSlotTimeout(startOfSlotTimeout);
		dataFields[DECODE_SUB_MESSAGE] = decodeSubMessage();
	
		return dataFields;
	}
	
	@Override
	public BeaconDataField getBeaconDataField(FieldType fieldType)
	{
		// Bits 108 and 80 equal startOfLat and startOfLng in getBeaconDataFields; any other field
		// type gets null.
		if (fieldType == FieldType.POSITION_LATITUDE)
			return decodeLatitude(108);
		else if (fieldType == FieldType.POSITION_LONGITUDE)
			return decodeLongitude(80);
		
		return null;
	}
	
	@Override
	public int getProtocolDescriptionId()
	{
		return R.string.beacon_protocol_description_ais_base_station_report;
	}
}
