package com.brarovia.beacon;

import com.brarovia.beacontest.R;

import java.util.ArrayList;
import java.util.List;

public class NationalUseBeacon extends SecondGenBeacon {

	@Override
	public BeaconDataField[] getBeaconDataFields() {

		/*
		 * allocate enough data fields for main message and rotating
		 */

		List<BeaconDataField> list = getMainMessageFields();
		// Rotating fields follow the main-message fields. getMainMessageFields must return a list
		// that accepts addAll.
		list.addAll(getRotatingDataFields());
		return list.toArray(new BeaconDataField[list.size()]);
	}

	@Override
	public List<BeaconDataField> getRotatingDataFields() {
		List<BeaconDataField> list;

		// 2 fields
		list = new ArrayList<BeaconDataField>();

		/*
		 * rotation Identifier
		 * National Use			bits 159 - 202
		 */
		list.add(getRotatingFieldIdentifier());
		list.add(getNationalUseField());

		return list;
	}
	
	/*
	 * getNationalUseField()
	 * 
	 * returns a string representation of the meaningful bits in the rotating National Use field.
	 */
	
	private BeaconDataField getNationalUseField(){
		BeaconDataField result = new BeaconDataField();
		result.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_National_Use_Field);
		// Bits 159-202 are shown raw, as a 44-character binary string with no further decoding.
		result.setString(mMessage.getBinaryString(159,  202));
		return result;
	}

}
