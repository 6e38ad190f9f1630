/*
 * Decodes the second-generation beacon message held in the inherited mMessage into labelled
 * BeaconDataField entries for display. getMainMessageFields drives the main decode, calling one
 * decode method per bit range in layout order. Subclasses supply the rotating-field part through
 * getRotatingDataFields and can reuse the protected altitude, GNSS-status and DOP helpers. Each
 * decode reads mMessage afresh; the only state stored here is the IQ/PN sequence string. Location
 * decoding is suppressed when the object is an ErrorSecondGenBeacon.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

abstract public class SecondGenBeacon extends Beacon {

	/**
	 * Labels for the three-bit vessel ID type in bits 91–93; the eight entries cover every value
	 * 0–7, so decodeVesselIdFieldIdentifier indexes the array directly.
	 */
	private String VesselIdentifiers[] = { "No aircraft or maritime identity",               // 000
		                                   "Maritime MMSI",                                  // 001
		                                   "Radio call sign",                                // 010
		                                   "Aircraft Registration Marking",                  // 011
		                                   "Aircraft aviation 24 Bit Address",               // 100
		                                   "Aircraft operator and serial number",            // 101
		                                   "Spare",                                          // 110
                                           "Reserved for System Testing"}; 
	/**
	 * Labels for the three-bit beacon type in bits 138–140, indexed directly by decodeBeaconType;
	 * isELT, isEPIRB and isPLB test the same bits against indices 0 or 3, 1 and 2.
	 */
	private String BeaconTypes[] = { "ELT (excludes ELT(DT))",  // 000
		                             "EPIRB",                   // 001
		                             "PLB",                     // 010
		                             "ELT(DT)",                 // 011
		                             "Spare",                   // 100  
		                             "Spare",                   // 101
                                     "Spare",                   // 110
                                     "System beacon"};          // 111                     
	
	
	/**
	 * Null until setIqPnSequence is called, and decodeIqPnSequence then leaves its field without a
	 * value.
	 */
	private String iqPnSequence;
	/**
	 * Alias of this, read only by validLocation for its instanceof test.
	 */
	private final Beacon beacon = this;

	// should be overridden by subclasses to return the Rotating data fields
	public List<BeaconDataField> getRotatingDataFields()
	{
		// The base returns null, so a caller that adds this result to a list, as
		// SpareSecondGenBeacon does, relies on a subclass override.
		return null;
	}

	public int getProtocolDescriptionId() {
		return R.string.empty;
	}

	public BeaconDataField getBeaconIdent(IdentType type)
	{
		return null;
	}

	// type of lat/lon
	public BeaconDataField getBeaconDataField(FieldType type)
	{
		// Only the two position types are answered, through the same decoders the main field list
		// uses; every other type yields null.
		if (type == FieldType.POSITION_LATITUDE)
			return decodeLatitude();
		else if (type == FieldType.POSITION_LONGITUDE)
			return decodeLongitude();
		return null;
	}

	// set sequence number for display
	public void setIqPnSequence(String sequence)
	{
		iqPnSequence = sequence;
	}

	// get the current sequence number for display
	public String getIqPnSequence() {
		return iqPnSequence;
	}

	// return the fields that can be displayed in compact mode
	public List<BeaconDataField> getMainMessageFields() {
		// A new mutable list is built on each call, so callers such as SpareSecondGenBeacon can
		// append rotating fields to it. The order follows the bit layout: flags and IDs in bits
		// 1–43, location in 44–90, vessel ID in 91–137, type in 138–140, then spare bits.
		List<BeaconDataField> fields = new ArrayList<BeaconDataField>();

		fields.add(decodeTacNumber());
		fields.add(decodeSerialNumber());
		fields.add(decodeCountryCode());
		fields.add(decodeHomingDeviceStatus());
		fields.add(decodeRlsFunction());
		fields.add(decodeTestProtocol());

		// the next 2 fields contain a location if valid
		fields.add(decodeLatitude());
		fields.add(decodeLongitude());
		fields.add(decodeVesselIdFieldIdentifier());
		fields.add(decodeVesselIdData());
		
		fields.add(decodeBeaconType());

		// spare bits 141-154
		fields.add(decodeSpareBits(141, 154));

		return fields;
	}

	protected BeaconDataField decodeTacNumber() {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Tac_Number);
		// The TAC number is the value of bits 1–16.
		field.setInteger((int) mMessage.getMessageInt(1, 16));
		return field;
	}

	protected BeaconDataField decodeSerialNumber() {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Serial_Number);
		// The serial number comes from bits 17–30.
		field.setInteger((int) mMessage.getMessageInt(17, 30));
		return field;
	}

	protected BeaconDataField decodeCountryCode() {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Country_Code);
		// The country code comes from bits 31–40.
		field.setCountryCode((int) mMessage.getMessageInt(31, 40));
		return field;
	}

	protected BeaconDataField decodeHomingDeviceStatus() {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Homing_Device_Status);
		// Bit 41 selects one of two fixed texts.
		if ((int) mMessage.getMessageInt(41, 41) == 1) {
			field.setString("(1) Equipped / transmitting");
		} else {
			field.setString("(0) Not equipped / not functioning");
		}
		return field;
	}

	public boolean isELT() {
        // Values 0 and 3 are the two ELT entries of BeaconTypes; values 4–7 make isELT, isEPIRB
        // and isPLB all false.
        int type = (int) mMessage.getMessageInt(138, 140);
        return  ((type == 0) || (type == 3));
	}

	public boolean isEPIRB() {
        int type = (int) mMessage.getMessageInt(138, 140);
        return (type == 1);
    }

	public boolean isPLB() {
        int type = (int) mMessage.getMessageInt(138, 140);
        return (type == 2);
    }

	protected BeaconDataField decodeRlsFunction() {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Rls_Function);
		if ((int) mMessage.getMessageInt(42, 42) == 1) {
			field.setString("(1) Enabled");
		} else {
			field.setString("(0) Disabled");
		}
		return field;
	}

	protected BeaconDataField decodeTestProtocol() {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Test_Protocol);
		// Bit 43 is also copied into the 60-bit string built by getHex15String.
		if ((int) mMessage.getMessageInt(43, 43) == 1) {
			field.setString("(1) Enabled");
		} else {
			field.setString("(0) Disabled");
		}
		return field;
	}

	protected BeaconDataField decodeLatitude() {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Latitude);

		// For an ErrorSecondGenBeacon, the field gets a null latitude and bits 44–66 are never
		// read.
		if (validLocation())
		{
			String latitude = mMessage.getBinaryString(44, 66);
			// The 23 raw bits are compared with two fixed patterns before any numeric decode, so
			// those codes show as Default or N/A rather than as a coordinate; hasPosition tests
			// the same patterns.
			if (latitude.equals("01111111000001111100000"))
				field.setString("Default");
			else if (latitude.equals("11111111000001111100000"))
				field.setString("N/A");
			else
				field.setLatitude(getLatitude());
		}
		else
		    field.setLatitude(null);

		return field;
	}

	private boolean validLocation() {
		// Location is treated as unusable only for ErrorSecondGenBeacon instances, including any
		// subclass of it.
		return (!(beacon instanceof ErrorSecondGenBeacon));
	}

	protected BeaconDataField decodeLongitude() {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Longitude);

		if (validLocation())
		{
			// Longitude spans the 24 bits 67–90 and is screened against its own Default and N/A
			// patterns in the same way as latitude.
			String longitude = mMessage.getBinaryString(67, 90);
			if (longitude.equals("011111111111110000011111"))
				field.setString("Default");
			else if (longitude.equals("111111111111110000011111"))
				field.setString("N/A");
			else
				field.setLongitude(getLongitude());
		}
		else
			field.setLongitude(null);

		return field;
	}

	protected BeaconDataField decodeIqPnSequence() {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.beacon_data_iq_pn_sequence_label);
		if (iqPnSequence != null)
			field.setString(iqPnSequence);
		return field;
	}

	protected BeaconDataField decodeVesselIdFieldIdentifier() {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Vessel_Id_Field_Ident);
		field.setString(VesselIdentifiers[(int) mMessage.getMessageInt(91, 93)]);
		return field;
	}

	protected BeaconDataField decodeVesselIdData() {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Vessel_Data);
		int vesselIdType = (int) mMessage.getMessageInt(91, 93);
		
		
		// Bits 91–93 choose how bits 94–137 are read; all eight values are handled, and 0, 6 and 7
		// carry no identity.
		switch(vesselIdType) {
		// No aircraft or maritime identity
		case 0:
        // Spare
		case 6:
        // Reserved for System Testing
		case 7:
        	field.setString("N/A");
	        break;
        // Maritime MMSI
		case 1:
		{	
			// The MMSI from bits 94–123 is zero-padded to nine digits, so 2345 becomes 000002345.
			String mmsiStr = String.format("%09d", mMessage.getMessageInt(94, 123)).replace(' ','0');
		
			long mid = mMessage.getMessageInt(124, 137);
			// Bits 124–137 are appended after " - " unless they equal 0x2AAA, in which case the
			// MMSI is shown alone.
			if (mid == 0x2AAA)
			{
				field.setString(mmsiStr);
			}
			else
			{
				// add in the mid data
				field.setString(mmsiStr + " - " + (int) mMessage.getMessageInt(124, 137));
			}
		}
	        break;
        // Radio call sign
		case 2:
        // Aircraft Registration Marking
		case 3:
			// Call sign and registration marking share one layout: Baudot text over bits 94–135
			// with a width argument of 6.
			field.setString(mMessage.getMessageBaudot(94, 135, 6));
	        break;
        // Aircraft aviation 24 Bit Address
		case 4:
        {   
			// The 24-bit address is shown as raw binary from bits 94–117.
			String regmarkStr = mMessage.getBinaryString(94, 117);
			// If bits 118–137 are all zero, nothing is appended; otherwise bits 118–132 are added
			// as Baudot text with width 5.
			if (mMessage.getMessageInt(118, 137) != 0)
			{
				field.setString(regmarkStr + " - " + mMessage.getMessageBaudot(118, 132, 5));
			}
			else
				field.setString(regmarkStr);
        }
	        break;
        // Aircraft operator and serial number
		case 5:
        {
        	// The operator is Baudot text from bits 94–108, and the serial is the number in bits
        	// 109–120, joined with " - ".
        	String address = mMessage.getMessageBaudot(94, 108, 5);
    		String aircraft = Long.toString(mMessage.getMessageInt(109, 120));
    		String str = address + " - " + aircraft;
    		field.setString(str);
        }
	        break;
		}
		return field;
	}

	protected BeaconDataField decodeBeaconType() {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Type);
		int beaconType = (int) mMessage.getMessageInt(138, 140);
		field.setString(BeaconTypes[beaconType]);
		return field;
	}
	

	protected BeaconDataField decodeSpareBits(int st, int en) {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Spare);
		// Returns the raw bit string for the range st to en, as used for spare bits 141–154 and
		// 159–202.
		field.setString(mMessage.getBinaryString(st, en));

		return field;
	}

	// get latitude for sb
	// for 0 = 1, for 1 = -1
	public double getLatitude() {
		// Bit 44 gives the sign, bits 45–51 hold whole degrees, and bits 52–66 hold a fraction in
		// units of 1/32768.
		int hem = (int) mMessage.getMessageInt(44, 44) == 0 ? 1 : -1;
		// For example, degrees 45 and fraction 16384 give 45.5, and with bit 44 set the result is
		// -45.5.
		double value = (mMessage.getMessageInt(45, 51) + mMessage
				.getMessageInt(52, 66) / 32768.0);

		BigDecimal bd = BigDecimal.valueOf(value);
		// HALF_UP rounding to 5 places turns a fraction of 1, which is 0.000030517578125, into
		// 0.00003.
		bd = bd.setScale(5, RoundingMode.HALF_UP);
		return hem * bd.doubleValue();

	}

	// get longitude for sb
	// for 0 = 1, for 1 = -1
	public double getLongitude() {
		// Uses the same scheme as latitude, with bit 67 as the sign, eight degree bits 68–75 and a
		// 15-bit fraction in bits 76–90.
		int hem = (int) mMessage.getMessageInt(67, 67) == 0 ? 1 : -1;
		double value = (mMessage.getMessageInt(68, 75) + mMessage
				.getMessageInt(76, 90) / 32768.0);

		BigDecimal bd = BigDecimal.valueOf(value);
		bd = bd.setScale(5, RoundingMode.HALF_UP);
		return hem * bd.doubleValue();
	}

	public boolean hasPosition() {
		// Unlike decodeLatitude, this ignores validLocation and checks only the fixed patterns; if
		// either coordinate matches Default or N/A, the whole position counts as absent.
		String latitude = mMessage.getBinaryString(44, 66);
		String longitude = mMessage.getBinaryString(67, 90);

		return !(latitude.equals("01111111000001111100000")
				|| longitude.equals("011111111111110000011111")
				|| latitude.equals("11111111000001111100000") || longitude
				.equals("111111111111110000011111"));
	}

	public long getMessageBCHCode() {
		return mMessage.getSecondGenBCHCode();
	}

	@Override
	public String getHex23String() {
		return mMessage.getHex23String();
	}

	public String getHex15String() {

		// Builds a 60-bit string: a leading 1, country code (10 bits), fixed 101 (3), TAC (16),
		// serial (14), test flag (1) and bits 91–105 (15). That is 15 hex digits' worth, and
		// BeaconMessage.calculateHex23Sum turns it into the returned value.
		String hex15 = "1";
		// country code bits 31 to 40
		hex15 += mMessage.getBinaryString(31, 40);
		// protocol code 1 0 1
		hex15 += "101";
		// 8. TAC Number bits 1 to 16
		hex15 += mMessage.getBinaryString(1, 16);
		// 9. Serial Number bits 17 to 30
		hex15 += mMessage.getBinaryString(17, 30);
		// 10. Test Protocol bit 43
		hex15 += mMessage.getBinaryString(43, 43);
		// 11. bits 91 to 105
		hex15 += mMessage.getBinaryString(91, 105);

		return BeaconMessage.calculateHex23Sum(hex15);
	}

	// return description of the rotating field identifier
	public BeaconDataField getRotatingFieldIdentifier() {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Rotating_Field_Identifier);

		// Bits 155–158 form a 4-bit identifier, and each value 0–15 is matched below; the number
		// is kept as a prefix, so 2 gives "(2) RLS".
		int mode = (int) mMessage.getMessageInt(155, 158);

		String str = "(" + mode + ") ";
		switch (mode) {
		// Objective Requirements
		case 0:
			str += "Objective Requirements";
			break;
		// ELT(DT) In-Flight Emergency
		case 1:
			str += "ELT(DT) In-Flight Emergency";
			break;
		// RLS
		case 2:
			str += "RLS";
			break;
		// National Use
		case 3:
			str += "National Use";
			break;
		// SPARE
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
			str += "Spare";
			break;
		// Cancellation Message
		case 15:
			str += "Cancellation Message";
			break;

		}

		field.setString(str);
		return field;
	}

	// get Altitude of Encoded Location
	// will *not* return null
	protected BeaconDataField getAltitudeOfEncodedLocation(int st, int en) {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Altitude_Encoded_Location);

		// The caller supplies the bit range. Values 0 and 1023 are special codes, 25 is named Sea
		// level, and every other value uses 16*value-400 metres.
		int value = (int) mMessage.getMessageInt(st, en);
		String alt = null;
		if (value == 0)
			alt = "\u2264 -400 m";
		else if (value == 25)
			alt = "Sea level";
		else if (value == 1023)
			alt = "N/A";
		else {
			// For example, 100 gives 16*100-400 = 1200 m; 25 would give 0 m, which is why it
			// carries the Sea level label.
			alt = (16 * value - 400) + " m";
		}

		field.setString(alt);
		return field;
	}

	// get GNSS Status for sb rotation
	// will *not* return null
	protected BeaconDataField getGnssStatus(int st, int en) {
		BeaconDataField field = new BeaconDataField();
		field.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Gnss_Status);

		// Values 0–3 are labelled, and any larger value from a wider range leaves the string empty
		// rather than null.
		int value = (int) mMessage.getMessageInt(st, en);
		String status = "";
		switch (value) {
		case 0:
			status = "No fix";
			break;
		case 1:
			status = "2D location";
			break;
		case 2:
			status = "3D location";
			break;
		case 3:
			status = "Spare";
			break;
		}

		field.setString(status);
		return field;
	}

	// get DOP Range
	protected String getDOPRange(int value) {
		// Maps a 0–15 code to a DOP band, with bands widening above code 7; codes outside 0–15
		// return an empty string.
		String dop = "";
		switch (value) {
		case 0:
			dop = "<= 1";
			break;
		case 1:
			dop = "> 1 & <= 2";
			break;
		case 2:
			dop = "> 2 & <= 3";
			break;
		case 3:
			dop = "> 3 & <= 4";
			break;
		case 4:
			dop = "> 4 & <= 5";
			break;
		case 5:
			dop = "> 5 & <= 6";
			break;
		case 6:
			dop = "> 6 & <= 7";
			break;
		case 7:
			dop = "> 7 & <= 8";
			break;
		case 8:
			dop = "> 8 & <= 10";
			break;
		case 9:
			dop = "> 10 & <= 12";
			break;
		case 10:
			dop = "> 12 & <= 15";
			break;
		case 11:
			dop = "> 15 & <= 20";
			break;
		case 12:
			dop = "> 20 & <= 30";
			break;
		case 13:
			dop = "> 30 & <= 50";
			break;
		case 14:
			dop = "> 50";
			break;
		case 15:
			dop = "N/A";
			break;
		}
		return dop;
	}
}
