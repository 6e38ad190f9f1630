package com.brarovia.beacon;

import com.brarovia.beacontest.R;

import java.util.ArrayList;
import java.util.List;

public class ObjectiveRequirementsBeacon extends SecondGenBeacon {

	@Override
	public BeaconDataField[] getBeaconDataFields() {

		/*
		 * allocate enough data fields for main message and rotating
		 */

		List<BeaconDataField> list = getMainMessageFields();
		list.addAll(getRotatingDataFields());
		return list.toArray(new BeaconDataField[list.size()]);
	}

	@Override
	public List<BeaconDataField> getRotatingDataFields() {
		List<BeaconDataField> list;

		// 9 fields
		list = new ArrayList<BeaconDataField>();

		/*
		 * rotation Identifier
		 * Time Since Activation	bits 159 - 164
		 * Time From Last Loc		bits 165 - 175
		 * Altitude of Last Loc		bits 176 - 185
		 * DOP						bits 186 - 193
		 * Activation Notification	bits 194 - 195
		 * Battery Capacity			bits 196 - 198
		 * GNSS Active				bits 199 - 200
		 * Spare					bits 201 - 202
		 * 
		 */
		list.add(getRotatingFieldIdentifier());
		list.add(getElapsedTimeSinceActivation());
		list.add(getTimeFromLastEncodedLocation());
		// Bit ranges passed here and below must match the rotating-field layout listed above.
		list.add(getAltitudeOfEncodedLocation(176, 185));
		list.add(getDilutionOfPrecision());
		list.add(getActivationNotification());
		list.add(getRemainingBatteryCapacity());
		list.add(getGnssStatus(199, 200));
		list.add(decodeSpareBits(201, 202));

		return list;
	}
	
	/*
	 * getElapsedTimeSinceActivation()
	 * 
	 * returns a string representation of the encoded time since activation.
	 * 
	 * Bit masks:
	 * 		bits 159 - 164
	 * 		LSB = 1 hr
	 * 	
	 */
	
	private BeaconDataField getElapsedTimeSinceActivation(){
		int hrs;
		
		BeaconDataField result = new BeaconDataField();
		result.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Elapsed_Time_Since_Activation);
		hrs = (int)mMessage.getMessageInt(159, 164);
		
		// 6-bit field, 0-63 hours. The singular is used only for exactly 1.
		result.setString( hrs + ((hrs == 1) ? " hour" : " hours" ));
		return result;
	}
	
	/*
	 * getTimeFromLastEncodedLocation()
	 * 
	 * returns a string representation of the encoded time from last encoded location (GNSS).
	 * 
	 * Bit masks:
	 * 		bits 165 - 175
	 * 		LSB = 1 min
	 * 		all ones (0x7FF) = not available
	 * 	
	 */
	
	private BeaconDataField getTimeFromLastEncodedLocation(){
		int mins;

		BeaconDataField result = new BeaconDataField();
		result.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Time_From_Last_Encoded_Location);
		mins = (int)mMessage.getMessageInt(165, 175);
		
		// All 11 bits set (2047) means not available. Otherwise, for example, 125 gives "2 hrs 5
		// min" and 1 gives "1 minute".
		if (mins == 0x07FF){
			result.setString("N/A");
		}
		else{
			int hrs, rem_mins;
			hrs = mins / 60;
			rem_mins = mins % 60;
			String stuff = "";
			
			if (hrs > 0){
				stuff = String.format("%s %s", hrs + " hrs",
						rem_mins + " min");
			} else {
				stuff = rem_mins
						+ ((rem_mins == 1) ? " minute" : " minutes");
			}
			
			result.setString(stuff);
		}
		
		return result;
	}
	
	/*
	 * getDilutionOfPrecision()
	 * 
	 * returns a description of the GPS quality, from the HDOP and VDOP values found in
	 * the message (bits 186 - 189 and 190 - 193 respectively)
	 * 
	 * Bit Masks:
	 * 	HDOP	bits	186 - 189
	 * 	VDOP	bits	190 - 193
	 */
	
	private BeaconDataField getDilutionOfPrecision(){

		int horiz, vert;
		BeaconDataField result = new BeaconDataField();
		result.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Dilution_Of_Precision);
		horiz = (int)mMessage.getMessageInt(186, 189);
		vert = (int)mMessage.getMessageInt(190, 193);
		
		// HDOP and VDOP are separate 4-bit codes (0-15), each mapped to a range by getDOPRange.
		String horizontal_dop = "HDOP " + getDOPRange(horiz);
		String vertical_dop = "VDOP " + getDOPRange(vert);
		
		result.setString(horizontal_dop + " " + vertical_dop);
		return result;
	}
	
	/*
	 * getActivationNotification()
	 * 
	 * describes how the beacon was activated (bits 194 - 195)
	 */
	
	private BeaconDataField getActivationNotification(){
		int notify;

		BeaconDataField result = new BeaconDataField();
		
		result.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Activation_Notification);
		notify = (int)mMessage.getMessageInt(194, 195);
		String description = "";
		// A 2-bit field only takes 0-3, so every value has a description and the string is never
		// left empty.
		switch(notify){
		case 0:
			description = "Manual";
			break;
		case 1:
			description = "Auto from beacon";
			break;
		case 2:
			description = "Auto from external";
			break;
		case 3:
			description = "Spare";
			break;
		}
		
		result.setString(description);
		return result;
	}
	
	/*
	 * getRemainingBatteryCapacity()
	 * 
	 * describes the remaining battery capacity range (bits 196 - 198)
	 */
	
	private BeaconDataField getRemainingBatteryCapacity(){
		int bat_level;

		BeaconDataField result = new BeaconDataField();
		result.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Remaining_Battery_Capacity);
		bat_level = (int)mMessage.getMessageInt(196, 198);
		
		String description = "";
		// A 3-bit field only takes 0-7, so the default branch is never reached.
		switch(bat_level){
		case 0:
			description = "<= 5%";
			break;
		case 1:
			description = "> 5% and <= 10%";
			break;
		case 2:
			description = "> 10% and <= 25%";
			break;
		case 3:
			description = "> 25% and <= 50%";
			break;
		case 4:
			description = "> 50% and <= 75%";
			break;
		case 5:
			description = "> 75% and <= 100%";
			break;
		case 6:
			description = "Reserved";
			break;
		case 7:
			description = "N/A";
			break;
		default:
			description = "";
		}
		
		result.setString(description);
		return result;
	}
}
