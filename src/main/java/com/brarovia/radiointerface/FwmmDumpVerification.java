/*
 * Pulls each band's slope and intercept calibration floats out of a decoded hex dump list, then
 * checks or corrects 406 power with them. The list must follow the HexDumpData.getDataMapping
 * order, where index 13 is "121 Power Intercept" and index 26 is "Detector Power Slope".
 */
package com.brarovia.radiointerface;

import java.util.ArrayList;

public class FwmmDumpVerification {

	private final float  wstSlope406, wstSlope121, wstSlope243, wstSlopeAIS, wstSlopeDetector;
	private final float  wstIntercept406, wstIntercept121, wstIntercept243, wstInterceptAIS,wstInterceptDetector;

	public FwmmDumpVerification(ArrayList<HexDumpData> hexDumpData) {


		wstSlope406 = (float)hexDumpData.get(20).value;
		wstSlope121 = (float)hexDumpData.get(14).value;
		wstSlope243 = (float)hexDumpData.get(17).value;
		wstSlopeAIS = (float)hexDumpData.get(23).value;
		wstSlopeDetector = (float)hexDumpData.get(26).value;

		wstIntercept406 = (float)hexDumpData.get(19).value;
		wstIntercept121 = (float)hexDumpData.get(13).value;
		wstIntercept243 = (float)hexDumpData.get(16).value;
		wstInterceptAIS = (float)hexDumpData.get(22).value;
		wstInterceptDetector = (float)hexDumpData.get(25).value;
	}

	public boolean verify406Intercept() {
		// True when the stored 406 intercept is anything other than exactly 30.0.
		return wstIntercept406!=30.0f;
	}

	public float correct406PowerValue(float power) {
		return 37.0f - (float)((7.0f/wstSlope406 - power)*0.00417882);
	}
}
