/*
 * Decodes a second-generation beacon whose rotating field carries return-link data.
 * getBeaconDataFields appends the rotating fields onto the list returned by getMainMessageFields,
 * so that list must accept additions, and then copies the result into an array. The rotating
 * fields are listed in bit order from 159 to 202, after the rotating field identifier.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

import java.util.ArrayList;
import java.util.List;

public class RlsBeacon extends SecondGenBeacon {

	/** Decode Generic Return link Beacon data
	 * returns array of {@link BeaconDataField BeaconDataFields}
	 */
	
	@Override
	public BeaconDataField[] getBeaconDataFields()
	{
		List<BeaconDataField> fieldsList = getMainMessageFields();
		fieldsList.addAll(getRotatingDataFields());
		
		BeaconDataField[] fields = new BeaconDataField[fieldsList.size()];
		return fieldsList.toArray(fields);
	}
	
	@Override
	public List<BeaconDataField> getRotatingDataFields() {
		List<BeaconDataField> fields = new ArrayList<BeaconDataField>();
		
		fields.add(getRotatingFieldIdentifier());
		// Spare ranges are shown as raw bits, so the list covers every bit from 159 to 202 with no
		// gaps: 159-160, 163-166 and 192-202.
		fields.add(getUnassignedField(159, 160));
		fields.add(getAckRlmType1Field());
		fields.add(getAckRlmType2Field());
		fields.add(getUnassignedField(163, 166));
		fields.add(getRlsProviderIdent());
		fields.add(getBeaconFeedbackType1());
		fields.add(getBeaconFeedbackType2());
		fields.add(getBeaconFeedback());
		fields.add(getUnassignedField(192, 202));	
		
		return fields;
	}
	
	private BeaconDataField getAckRlmType1Field() {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Rls_Ack_Type_1);
		
		// Bit 161 read alone; 0 gives "Not accepted" and 1 gives "Accepted".
		int typeI = (int)mMessage.getMessageInt(161, 161);
		field.setString((typeI == 0) ? "Not accepted" : "Accepted");				
		return field;
	}	
	
	private BeaconDataField getAckRlmType2Field() {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Rls_Ack_Type_2);
		
		// Bit 162 is read the same way for type II acknowledgement.
		int typeII = (int)mMessage.getMessageInt(162, 162);
		field.setString((typeII == 0) ? "Not accepted" : "Accepted");				
		return field;
	}
	
	private BeaconDataField getUnassignedField(int start, int end) {
		BeaconDataField field = new BeaconDataField();		
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Unassigned);
		// Each bit becomes one character, so range 159-160 yields a two-character string such as
		// "01".
		field.setString(mMessage.getBinaryString(start, end));
		return field;
	}
	
	private BeaconDataField getRlsProviderIdent() {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Rls_Provider_Identity);
						
		String provider = "";
		// Bits 167-169 give 0-7. Only 1 and 2 have names; 0 and 3-7 all show as "Spare".
		switch((int)mMessage.getMessageInt(167, 169)) {
		case 0: provider = "Spare"; break;
		case 1: provider = "GALILEO"; break;
		case 2: provider = "GLONASS"; break;
		default: provider = "Spare"; break;
		}
		field.setString(provider);
		return field;
	}
	
	private BeaconDataField getBeaconFeedbackType1() {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Rls_Feedback_Type_1);
		
		// Bit 170 read alone, with 0 shown as not received.
		int type1Feedback = (int)mMessage.getMessageInt(170, 170);
		field.setString((type1Feedback == 0) ? "Not received" : "Received");		
		return field;
	}
	
	private BeaconDataField getBeaconFeedbackType2() {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Rls_Feedback_Type_2);
		
		int type2Feedback = (int)mMessage.getMessageInt(171, 171);
		field.setString((type2Feedback == 0) ? "Not received" : "Received");
		return field;
	}
	
	private BeaconDataField getBeaconFeedback() {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Rls_Feedback);
		// The twenty bits 172-191 are shown as raw binary with no further decoding.
		field.setString(mMessage.getBinaryString(172, 191));
		return field;
	}
}
