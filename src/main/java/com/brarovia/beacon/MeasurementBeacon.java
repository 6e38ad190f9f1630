/*
 * Describes an unmodulated-CW measurement beacon that carries no decoded message. It reports no
 * data fields and null for every hex and binary string, and its identifier is the burst-mode label
 * with the unmodulated-CW text.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

public class MeasurementBeacon extends Beacon {

	@Override
	public boolean isELT() {
		return false;
	}

	
	@Override
	public BeaconDataField getBeaconIdent(IdentType mode) {
		// The identifier uses the same unmodulated-CW resource that getBurstResource returns.
		BeaconDataField rval = new BeaconDataField();
		
		rval.setNameResource(R.string.beacon_data_burst_mode_label);
		rval.setStringResource(R.string.beacon_data_burst_mode_unmodulated_cw);
		
		return rval;
	}

	
	@Override
	public BeaconDataField[] getBeaconDataFields() {
		// An empty array rather than null, so callers can loop over it without a check.
		return new BeaconDataField[0];
	}

	
	@Override
	public String getHex15String() {
		// Null means no 15-hex identifier exists; callers of these string getters must handle
		// null.
		return null;
	}

	/*
	 * getHex23String()
	 * 
	 * returns null, since there is no 23-Hex string for measurement beacons
	 */
	
	@Override
	public String getHex23String() {
		return null;
	}
	
	@Override
	public String getFullHexString() {
		return null;
	}

	@Override
	public String getFullBinaryString() {
		return null;
	}

	@Override
	public int getProtocolDescriptionId() {
		return R.string.beacon_protocol_description_121_243_measurement;
	}

	@Override
	public int getBurstResource() {
		return R.string.beacon_data_burst_mode_unmodulated_cw;
	}
}
