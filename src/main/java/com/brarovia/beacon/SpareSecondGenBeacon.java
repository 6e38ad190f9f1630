/*
 * Builds display fields for a second-generation beacon whose rotating field holds only spare bits.
 * getBeaconDataFields appends the rotating identifier and raw bits 159–202 to the new mutable list
 * returned by getMainMessageFields.
 */
package com.brarovia.beacon;

import java.util.ArrayList;
import java.util.List;

public class SpareSecondGenBeacon extends SecondGenBeacon {
	public BeaconDataField[] getBeaconDataFields() {
		List<BeaconDataField> f = getMainMessageFields();
		List<BeaconDataField> rotatingFields = getRotatingDataFields();
		f.addAll(rotatingFields);
		return f.toArray(new BeaconDataField[f.size()]);
	}
	
	public List<BeaconDataField> getRotatingDataFields() {
		List<BeaconDataField> f = new ArrayList<BeaconDataField>();

		f.add(getRotatingFieldIdentifier());
		// remaining rotating field spare bits
		f.add(decodeSpareBits(159, 202));
		
		return f;
		
	}
}
