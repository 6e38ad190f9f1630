package com.brarovia.beacon;

import com.brarovia.beacontest.R;

/**
 * Represents an AIS message that failed to decode. It reads no message bits.
 */
public class AisErrorBeacon extends AisBeacon
{
	@Override
	public BeaconDataField[] getBeaconDataFields()
	{
		// There are only two entries, so the report classes' index constants do not apply here.
		BeaconDataField[] dataFields = new BeaconDataField[2];
		dataFields[0] = errorMessageId();
		dataFields[1] = errorMessage();
		return dataFields;
	}
	
	private BeaconDataField errorMessage()
	{
		// Fixed text shown for a message that could not be decoded
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_ais_error_message);
		field.setString("Decode Error");
		return field;
	}
	
	private BeaconDataField errorMessageId()
	{
		// Hard code a message id of 99 indicating ERROR
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_ais_message_id_label);
		field.setInteger(99);
		return field;
	}
	
	/**
	 * Returns the same field as errorMessageId, so the ID reads 99 on either path.
	 */
	@Override
	public BeaconDataField decodeMessageId()
	{
		// Hard code a message id of 99 indicating ERROR
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_ais_message_id_label);
		field.setInteger(99);
		return field;
	}
	
	@Override
	public BeaconDataField decodeMmsi()
	{
		// Set the MMSI field to zero since it requires that the
		// message be decoded
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_ais_user_id_label);
		// An MMSI of 0 is shown in place of a decoded one.
		field.setLong(0);
		return field;
	}
	
	@Override
	public String getAisMessageType()
	{
		// Because these fields are coded as 6 bit integers, a
		// message type of 99 indicates that the message is errored
		return "99";
	}
	
	@Override
	public int getProtocolDescriptionId()
	{
		return R.string.beacon_protocol_description_error;
	}
}
