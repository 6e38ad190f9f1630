/*
 * Turns stored vessel data, checklist answers and decoded AIS messages into text for the report's
 * form fields, handing each value to addFilledField under a layout id. Answers go through
 * checkBlank: an answer the user chose to leave blank becomes an empty string, and a missing one
 * becomes N/A. The four static channel strings are shared across calls. fillQuestions clears them,
 * each fillMessage method records its measurement into them, and
 * fillPerformanceTestUsingInstrument reads them afterwards, so the order of those calls decides
 * the frequency, power and AIS validation fields. Remarks and EMI text are wrapped into a fixed
 * number of report rows.
 */
package com.brarovia.Gmdss.Ships;

import android.content.Context;
import android.preference.PreferenceManager;

import com.brarovia.Gmdss.Database.Measurement;
import com.brarovia.Gmdss.Database.TestQuestion;
import com.brarovia.Gmdss.Database.Transceiver;
import com.brarovia.Gmdss.GmdssReport;
import com.brarovia.Gmdss.GmdssTestActivity;
import com.brarovia.beacon.AisPositionReport;
import com.brarovia.beacon.AisPositionReportClassB;
import com.brarovia.beacon.AisStaticAndVoyage;
import com.brarovia.beacon.AisStaticDataReport;
import com.brarovia.beacon.BeaconDataField;
import com.brarovia.beacontest.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class IMOFormAdapter {

	/**
	 * Report lines from the most recent measurement, one pair per channel. Slot 1 holds channel
	 * AIS1 and slot 2 holds any other channel; null means nothing has been recorded since the last
	 * clear.
	 */
	private static String freqChannel1;
	private static String freqChannel2;
	private static String powerChannel1;
	private static String powerChannel2;

	/**
	 * MMSI is converted with String.valueOf and the keel date with its own toString, so the keel
	 * field shows whatever text that type produces.
	 */
	public static void fillTransceiver(GmdssReport gmdssReport, Transceiver transceiver) {
		gmdssReport.addFilledField(R.id.gmdss_report_ship_name, transceiver.getShipName());
		gmdssReport.addFilledField(R.id.gmdss_report_mmsi_number, String.valueOf(transceiver.getMmsi()));
		gmdssReport.addFilledField(R.id.gmdss_report_port_of_registry, transceiver.getPortOfRegistry());
		gmdssReport.addFilledField(R.id.gmdss_report_imo_number, transceiver.getImoNumber());
		gmdssReport.addFilledField(R.id.gmdss_report_gross_tonnage, transceiver.getGrossTonnage());
		gmdssReport.addFilledField(R.id.gmdss_report_keel_laid, transceiver.getDateKeelLaid().toString());
	}

	/**
	 * Clearing the channel values first makes this the start of a new report, so measurements left
	 * over from an earlier run never reach the performance fields. Questions whose id is outside 1
	 * to 9 are skipped.
	 */
	public static void fillQuestions(Context context, GmdssReport gmdssReport, List<TestQuestion> questions) {
		clearFreqAndPowerValues();
		for (TestQuestion question : questions) {
			switch (question.getQuestionId()) {
				case 1:
					gmdssReport.addFilledField(R.id.gmdss_label_ais_transponder_type,
							checkBlank(question.getValue(), context));
					break;
				case 2:
					gmdssReport.addFilledField(R.id.gmdss_report_type_approval_certificate,
							checkBlank(question.getValue(), context));
					break;
				case 3:
					gmdssReport.addFilledField(R.id.gmdss_report_initial_installation_configuration_report_onboard,
							checkBlank(question.getValue(), context));
					break;
				case 4:
					gmdssReport.addFilledField(R.id.gmdss_drawing_provided_antenna_ais_arrangement_and_block_diagram,
							checkBlank(question.getValue(), context));
					break;
				case 5:
					// The two power-source answers, ids 5 and 6, are the only ones cut to length,
					// after checkBlank has replaced any missing answer.
					gmdssReport.addFilledField(R.id.gmdss_main_source_of_electric_power,
							shortenText(checkBlank(question.getValue(), context)));
					break;
				case 6:
					gmdssReport.addFilledField(R.id.gmdss_emergency_source_of_electrical_power,
							shortenText(checkBlank(question.getValue(), context)));
					break;
				case 7:
					gmdssReport.addFilledField(R.id.gmdss_capacity_to_be_verified_if_the_ais_is_connected_to_a_battery,
							checkBlank(question.getValue(), context));
					break;
				case 8:
					gmdssReport.addFilledField(
							R.id.gmdss_pilot_plug_near_pilots_operating_position,
							checkBlank(question.getValue(), context));
					break;
				case 9:
					gmdssReport.addFilledField(
							R.id.gmdss_report_ac_provided_near_pilot_plug_panama_and_st_lawrence_requirement,
							checkBlank(question.getValue(), context));
					break;
			}
		}
	}

	/**
	 * Keeps at most 32 characters and marks the cut. A 40-character text becomes its first 32
	 * characters plus "...", 35 in all; a text of exactly 32 characters is returned unchanged.
	 */
	private static String shortenText(String text) {
		if (text.length() > 32) {
			text = text.substring(0, 32) + "...";
		}
		return text;
	}

	private static void clearFreqAndPowerValues() {
		freqChannel1 = null;
		freqChannel2 = null;
		powerChannel1 = null;
		powerChannel2 = null;
	}

	private static void setFreq1Value(String freqChannel1) {
		IMOFormAdapter.freqChannel1 = freqChannel1;
	}

	private static void setFreq2Value(String freqChannel2) {
		IMOFormAdapter.freqChannel2 = freqChannel2;
	}

	private static void setPower1Value(String powerChannel1) {
		IMOFormAdapter.powerChannel1 = powerChannel1;
	}

	private static void setPower2Value(String powerChannel2) {
		IMOFormAdapter.powerChannel2 = powerChannel2;
	}

	/**
	 * The leave-blank choice is tested first, so it yields an empty field instead of N/A. Any
	 * other non-empty value passes through as it is.
	 */
	private static String checkBlank(String value, Context context) {
		if (value != null && value.equals(context.getString(R.string.leave_blank))) {
			value = "";
		} else if (value == null || value.equals("")) {
			value = "N/A";
		}
		return value;
	}

	/**
	 * Only the exact channel name "AIS1" fills slot 1; every other name fills slot 2, and a later
	 * measurement on the same slot replaces the earlier one. For example, channel AIS2 with
	 * frequency 162.025 gives "Channel AIS2: 162.025 MHz" in the second frequency slot.
	 */
	private static void setMeasurementValues(Measurement measurement) {
		if (measurement.getChannelNumber().equals("AIS1")) {
			setFreq1Value("Channel " + measurement.getChannelNumber() + ": " + measurement.getFrequency() + " MHz");
			setPower1Value("Channel " + measurement.getChannelNumber() + ": " + measurement.getPower() + " dBm");
		} else {
			setFreq2Value("Channel " + measurement.getChannelNumber() + ": " + measurement.getFrequency() + " MHz");
			setPower2Value("Channel " + measurement.getChannelNumber() + ": " + measurement.getPower() + " dBm");
		}
	}

	/**
	 * Fills the position-report fields from a decoded class A position message. Course, speed,
	 * heading, status, rate of turn and time are passed through checkBlank; position accuracy is
	 * inserted without it, and angle of heel is always N/A.
	 */
	public static void fillMessage3(Context context, GmdssReport gmdssReport, AisPositionReport message,
			Measurement measurement) {
		BeaconDataField[] beaconDataFields = message.getBeaconDataFields();
		// The coordinate format is stored in preferences as a string and parsed to an int below,
		// so a non-numeric value throws NumberFormatException.
		String input_format = PreferenceManager.getDefaultSharedPreferences(context).getString(
				context.getString(R.string.pref_key_coord_format),
				context.getString(R.string.pref_general_coord_format_default));

		BeaconDataField dataFieldLat = beaconDataFields[AisPositionReport.DECODE_LATITUDE];
		BeaconDataField dataFieldLon = beaconDataFields[AisPositionReport.DECODE_LONGITUDE];
		// Both coordinates stay at the invalid labels unless the latitude and the longitude fields
		// are both present.
		String latstr = context.getString(R.string.beacon_data_latitude_label_invalid);
		String lonstr = context.getString(R.string.beacon_data_longitude_label_invalid);

		if (dataFieldLat != null && dataFieldLon != null) {
			latstr = dataFieldLat.getFormattedPosition(Integer.parseInt(input_format));
			lonstr = dataFieldLon.getFormattedPosition(Integer.parseInt(input_format));
		}

		// Position
		gmdssReport
		.addFilledField(
				R.id.gmdss_report_ships_position_with_accuracy_and_integrity_status_source_gnss,
				"Position Accuracy: "
						+ beaconDataFields[AisPositionReport.DECODE_POSITION_ACCURACY]
								.getValueString(context) + "\nLongitude: " + lonstr
						+ "\nLatitude: " + latstr);
		// COG
		gmdssReport.addFilledField(
				R.id.gmdss_report_course_over_ground_cog_will_fluctuate_at_dockside_source_gnss,
				checkBlank(
						beaconDataFields[AisPositionReport.DECODE_COURSE_OVER_GROUND]
								.getValueString(context), context));
		// SOG
		gmdssReport.addFilledField(
				R.id.gmdss_report_speed_over_ground_sog_zero_at_dockside_source_gnss,
				checkBlank(
						beaconDataFields[AisPositionReport.DECODE_SPEED_OVER_GROUND]
								.getValueString(context), context));
		// Heading
		gmdssReport.addFilledField(
				R.id.gmdss_report_heading_source_gyro,
				checkBlank(beaconDataFields[AisPositionReport.DECODE_TRUE_HEADING]
						.getValueString(context), context));
		// Nav Status
		gmdssReport.addFilledField(
				R.id.gmdss_report_navigation_status,
				checkBlank(beaconDataFields[AisPositionReport.DECODE_NAVIGATION_STATUS]
						.getValueString(context), context));
		// ROT
		gmdssReport
				.addFilledField(
						R.id.gmdss_report_rate_of_turn_where_available_rot,
						checkBlank(
								beaconDataFields[AisPositionReport.DECODE_RATE_OF_TURN]
										.getValueString(context), context));
		// UTC
		gmdssReport.addFilledField(
				R.id.gmdss_report_time_in_utc,
				checkBlank(beaconDataFields[AisPositionReport.DECODE_TIMESTAMP]
						.getValueString(context), context));
		// Angle of Heel
		gmdssReport.addFilledField(
				R.id.gmdss_report_angle_of_heel_pitch_and_roll_where_available,
				"N/A");

		// Runs after the fields are filled, so the channel slots now hold this message's
		// measurement for the later performance fields.
		setMeasurementValues(measurement);
	}

	/**
	 * Mirrors fillMessage3 for class B position reports using that message's field indexes.
	 * Navigation status, rate of turn and angle of heel are not read from the message.
	 */
	public static void fillMessage18(GmdssTestActivity context, GmdssReport gmdssReport, AisPositionReportClassB message,
			Measurement measurement) {
		BeaconDataField[] beaconDataFields = message.getBeaconDataFields();
		String input_format = PreferenceManager.getDefaultSharedPreferences(context).getString(
				context.getString(R.string.pref_key_coord_format),
				context.getString(R.string.pref_general_coord_format_default));

		BeaconDataField dataFieldLat = beaconDataFields[AisPositionReportClassB.DECODE_LATITUDE];
		BeaconDataField dataFieldLon = beaconDataFields[AisPositionReportClassB.DECODE_LONGITUDE];
		String latstr = context.getString(R.string.beacon_data_latitude_label_invalid);
		String lonstr = context.getString(R.string.beacon_data_longitude_label_invalid);

		if (dataFieldLat != null && dataFieldLon != null) {
			latstr = dataFieldLat.getFormattedPosition(Integer.parseInt(input_format));
			lonstr = dataFieldLon.getFormattedPosition(Integer.parseInt(input_format));
		}

		// Position
		gmdssReport
		.addFilledField(
				R.id.gmdss_report_ships_position_with_accuracy_and_integrity_status_source_gnss,
				"Position Accuracy: "
						+ beaconDataFields[AisPositionReportClassB.DECODE_POSITION_ACCURACY]
								.getValueString(context) + "\nLongitude: " + lonstr
						+ "\nLatitude: " + latstr);
		// COG
		gmdssReport.addFilledField(
				R.id.gmdss_report_course_over_ground_cog_will_fluctuate_at_dockside_source_gnss,
				checkBlank(
						beaconDataFields[AisPositionReportClassB.DECODE_COURSE_OVER_GROUND]
								.getValueString(context), context));
		// SOG
		gmdssReport.addFilledField(
				R.id.gmdss_report_speed_over_ground_sog_zero_at_dockside_source_gnss,
				checkBlank(
						beaconDataFields[AisPositionReportClassB.DECODE_SPEED_OVER_GROUND]
								.getValueString(context), context));
		// Heading
		gmdssReport.addFilledField(
				R.id.gmdss_report_heading_source_gyro,
				checkBlank(beaconDataFields[AisPositionReportClassB.DECODE_TRUE_HEADING]
						.getValueString(context), context));
		// UTC
		gmdssReport.addFilledField(
				R.id.gmdss_report_time_in_utc,
				checkBlank(beaconDataFields[AisPositionReportClassB.DECODE_TIMESTAMP]
						.getValueString(context), context));

		// Class B: n-a
		gmdssReport.addFilledField(
				R.id.gmdss_report_navigation_status,
				"N/A");
		gmdssReport
		.addFilledField(
				R.id.gmdss_report_rate_of_turn_where_available_rot,
				"N/A");
		gmdssReport.addFilledField(
				R.id.gmdss_report_angle_of_heel_pitch_and_roll_where_available,
				"N/A");

		setMeasurementValues(measurement);
	}

	/**
	 * Fills the static and voyage fields from a decoded message 5. Each value goes through
	 * checkBlank, except destination and ETA, which have their own formatting.
	 */
	public static void fillMessage5(Context context, GmdssReport gmdssReport, AisStaticAndVoyage message,
			Measurement measurement) {
		BeaconDataField[] beaconDataFields = message.getBeaconDataFields();
		gmdssReport
		.addFilledField(
				R.id.gmdss_report_step_2_mmsi_number,
				checkBlank(
						beaconDataFields[AisStaticAndVoyage.DECODE_MMSI]
								.getValueString(context), context));
		// IMO Number
		gmdssReport
		.addFilledField(
				R.id.gmdss_report_step_2_imo_number,
				checkBlank(
						beaconDataFields[AisStaticAndVoyage.DECODE_IMO_NUMBER]
								.getValueString(context), context));
		// Ship Call Sign
		gmdssReport
		.addFilledField(
				R.id.gmdss_report_step_2_radio_call_sign,
				checkBlank(
						beaconDataFields[AisStaticAndVoyage.DECODE_CALL_SIGN]
								.getValueString(context), context));
		// Ship Name
		gmdssReport
		.addFilledField(
				R.id.gmdss_report_step_2_ship_name,
				checkBlank(
						beaconDataFields[AisStaticAndVoyage.DECODE_VESSEL_NAME]
								.getValueString(context), context));
		// Ship Type
		gmdssReport
		.addFilledField(
				R.id.gmdss_report_step_2_ship_type,
				checkBlank(
						beaconDataFields[AisStaticAndVoyage.DECODE_SHIP_TYPE]
								.getValueString(context), context));

		// Length
		String length = checkBlank(
				beaconDataFields[AisStaticAndVoyage.DECODE_LENGTH]
						.getValueString(context), context);
		// Beam
		length += ", "
				+ checkBlank(
						beaconDataFields[AisStaticAndVoyage.DECODE_BEAM]
								.getValueString(context), context);
		// Length and beam share a single field, joined by a comma. A missing length with a beam of
		// 30 gives "N/A, 30".
		gmdssReport.addFilledField(R.id.gmdss_report_step_2_length_beam, length);
		// GPS Pos
		gmdssReport
		.addFilledField(
				R.id.gmdss_report_step_2_gps_pos,
				checkBlank(
						beaconDataFields[AisStaticAndVoyage.DECODE_GPS_POSITION]
								.getValueString(context), context));
		// Draught
		gmdssReport
		.addFilledField(
				R.id.gmdss_report_step_4_draught,
				checkBlank(
						beaconDataFields[AisStaticAndVoyage.DECODE_DRAUGHT]
								.getValueString(context), context));
		// Cargo Type
		gmdssReport
		.addFilledField(
				R.id.gmdss_report_step_4_cargo_type,
				checkBlank(
						beaconDataFields[AisStaticAndVoyage.DECODE_CARGO_TYPE]
								.getValueString(context), context));
		// ETA
		gmdssReport.addFilledField(R.id.gmdss_report_step_4_eta,
				GetDestinationEtaValue(beaconDataFields, context));

		setMeasurementValues(measurement);
	}

	/**
	 * Builds two lines: the destination, or N/A when it is empty, then the ETA.
	 */
	private static String GetDestinationEtaValue(
			BeaconDataField[] beaconDataFields, Context context) {
		String destination = beaconDataFields[AisStaticAndVoyage.DECODE_DESTINATION].getValueString(context);
		String destinationString = "Destination: " + destination + "\n";
		if (destination.equals("")) {
			destinationString = "Destination: N/A\n";
		}

		String etaMonth = beaconDataFields[AisStaticAndVoyage.DECODE_MONTH]
				.getValueString(context);
		String etaDay = beaconDataFields[AisStaticAndVoyage.DECODE_DAY]
				.getValueString(context);
		String etaHour = beaconDataFields[AisStaticAndVoyage.DECODE_HOUR]
				.getValueString(context);
		String etaMinute = beaconDataFields[AisStaticAndVoyage.DECODE_MINUTE]
				.getValueString(context);

		String etaString = "ETA: N/A";
		// ETA is written only when the month is neither "N/A" nor empty. Day, hour and minute are
		// not checked; each part is padded to two digits and the parts are concatenated. Month 3,
		// day 7, hour 9 and minute 5 give "ETA: 03070905 UTC".
		if (!etaMonth.equals("N/A") && !etaMonth.equals("")) {
			etaString = "ETA: " + padLeftZeros(etaMonth, 2) + padLeftZeros(etaDay, 2) + padLeftZeros(etaHour, 2)
					+ padLeftZeros(etaMinute, 2) + " UTC";

		}
		return destinationString + etaString;
	}

	/**
	 * Prepends zeros until the text reaches the given length; longer text is never cut. ("7", 2)
	 * gives "07" and ("123", 2) gives "123".
	 */
	private static String padLeftZeros(String inputString, int length) {
		if (inputString.length() >= length) {
			return inputString;
		}
		StringBuilder sb = new StringBuilder();
		while (sb.length() < length - inputString.length()) {
			sb.append('0');
		}
		sb.append(inputString);

		return sb.toString();
	}

	/**
	 * Fills the same static fields from a message 24 static data report. Call sign, ship type and
	 * cargo type are read only when the decoded field array is longer than the length checked for
	 * each; otherwise they become N/A. Length, IMO number, GPS position, draught and ETA are
	 * always N/A.
	 */
	public static void fillMessage24(GmdssTestActivity context, GmdssReport gmdssReport, AisStaticDataReport message,
			Measurement measurement) {
		BeaconDataField[] beaconDataFields = message.getBeaconDataFields();
		// MMSI
		gmdssReport
		.addFilledField(
				R.id.gmdss_report_step_2_mmsi_number,
				checkBlank(
						beaconDataFields[AisStaticDataReport.DECODE_MMSI]
								.getValueString(context), context));
		// Ship Call Sign
		gmdssReport
		.addFilledField(
				R.id.gmdss_report_step_2_radio_call_sign,
				beaconDataFields.length <= 10 ? "N/A" : checkBlank(
						beaconDataFields[AisStaticDataReport.DECODE_CALL_SIGN].getValueString(context),
						context));
		// Ship Name
		gmdssReport
		.addFilledField(
				R.id.gmdss_report_step_2_ship_name,
				checkBlank(
						beaconDataFields[AisStaticDataReport.DECODE_VESSEL_NAME]
								.getValueString(context), context));
		// Ship Type
		gmdssReport
		.addFilledField(
				R.id.gmdss_report_step_2_ship_type,
				beaconDataFields.length <= 5 ? "N/A" : checkBlank(
						beaconDataFields[AisStaticDataReport.DECODE_SHIP_TYPE].getValueString(context),
						context));
		// Cargo Type
		gmdssReport
		.addFilledField(
				R.id.gmdss_report_step_4_cargo_type,
				beaconDataFields.length <= 6 ? "N/A" : checkBlank(
						beaconDataFields[AisStaticDataReport.DECODE_CARGO_TYPE].getValueString(context),
						context));
		// Length
		gmdssReport.addFilledField(R.id.gmdss_report_step_2_length_beam, "N/A");
		// IMO Number - none in msg24
		gmdssReport
		.addFilledField(
				R.id.gmdss_report_step_2_imo_number,
				"N/A");
		// GPS Pos - none in msg 24
		gmdssReport.addFilledField(R.id.gmdss_report_step_2_gps_pos, "N/A");
		// Draught - none in msg 24
		gmdssReport.addFilledField(R.id.gmdss_report_step_4_draught, "N/A");
		// ETA - none in msg 24
		gmdssReport.addFilledField(R.id.gmdss_report_step_4_eta, "N/A");

		setMeasurementValues(measurement);
	}

	/**
	 * Puts the safety message text in its field, giving N/A when the text is null or empty.
	 */
	public static void fillMessage14(Context context, GmdssReport gmdssReport, String message_text) {
		gmdssReport.addFilledField(R.id.gmdss_report_step_4_safety_message, checkBlank(message_text, context));
	}

	/**
	 * Maps the on-air answers by question id: 11 to performance, 12 to own signal and 13 to VTS.
	 * Other ids are skipped.
	 */
	public static void fillOnAirTest(Context context, GmdssReport gmdssReport,List<TestQuestion> questions) {
		for (TestQuestion question : questions) {
			if (question.getQuestionId() == 11) {
				gmdssReport.addFilledField(R.id.gmdss_report_step_6_res_performace, checkBlank(question.getValue(), context));
			} else if(question.getQuestionId() == 12) {	
				gmdssReport.addFilledField(R.id.gmdss_report_step_6_res_own_signal, checkBlank(question.getValue(), context));
			} else if(question.getQuestionId() == 13) {	
				gmdssReport.addFilledField(R.id.gmdss_report_step_6_vts, checkBlank(question.getValue(), context));
			}
		}
	}
	
	/**
	 * Reads the channel slots set by the fillMessage calls since the last fillQuestions. Frequency
	 * and power each show one line per recorded channel.
	 */
	public static void fillPerformanceTestUsingInstrument(Context context,
			GmdssReport gmdssReport, TestQuestion q20Virtual) {
		String useLineBreak = "";
		// The newline separator is used only when both channels are present, so a single channel
		// gives one line with no stray break.
		if (freqChannel1 != null && freqChannel2 != null) {
			useLineBreak = "\n";
		}

		String freqText1 = freqChannel1;
		if (freqText1 == null) {
			freqText1 = "";
		}

		String freqText2 = freqChannel2;
		if (freqText2 == null) {
			freqText2 = "";
		}

		// Freq Accuracy
		String freqResult = freqText1 + useLineBreak
				+ freqText2;
		// When neither channel was recorded, the joined text is empty and checkBlank turns it into
		// N/A, unless it matches the leave-blank string.
		freqResult = checkBlank(freqResult, context);
		gmdssReport.addFilledField(
				R.id.gmdss_report_step_5_freq,
				freqResult);

		// TX Power

		useLineBreak = "";
		if (powerChannel1 != null && powerChannel2 != null) {
			useLineBreak = "\n";
		}

		String powerText1 = powerChannel1;
		if (powerText1 == null) {
			powerText1 = "";
		}
		String powerText2 = powerChannel2;
		if (powerText2 == null) {
			powerText2 = "";
		}

		String powerResult = powerText1 + useLineBreak
				+ powerText2;
		powerResult = checkBlank(powerResult, context);
		gmdssReport.addFilledField(
				R.id.gmdss_report_step_5_power,
				powerResult);

		// Virtual vessel
		String virtualResult = "N/A";
		// Only an answer of exactly "OK" marks the virtual vessel OK; any other value, or none,
		// gives N/A.
		if (q20Virtual.getValue() != null) {
			virtualResult = q20Virtual.getValue().equals("OK") ? "OK" : "N/A";
		}
		gmdssReport.addFilledField(
				R.id.gmdss_report_step_5_virtual_vessel,
				virtualResult);

		// AIS validation
		String AISResult = "N/A";
		// A frequency recorded on either channel marks both the read and the send checks OK. Power
		// values play no part in this.
		if (freqChannel1 != null || freqChannel2 != null) {
			AISResult = "OK";
		}
		gmdssReport.addFilledField(R.id.gmdss_report_step_5_read_from_ais,
				AISResult);
		gmdssReport.addFilledField(R.id.gmdss_report_step_5_send_to_ais,
				AISResult);

	}

	/**
	 * Wraps the remarks into at most eight report rows. Each pass cuts one row from index i and
	 * appends it to textRows. row_count ends one higher than the number of rows. For 300
	 * characters with no newlines and spaces at 125 and 250, the rows are [0,125), [125,250) and
	 * [250,300). Each later row starts with the space it was cut at, and row_count ends at 4.
	 */
	public static void fillRemarks(String remarks, GmdssReport gmdssReport) {
		if (remarks != null) {
			LinkedList<String> textRows = new LinkedList<String>();
			HashMap<Integer,Integer> rows = new HashMap<Integer, Integer>();
			rows.put(1, R.id.gmdss_report_remarks_row_1);
			rows.put(2, R.id.gmdss_report_remarks_row_2);
			rows.put(3, R.id.gmdss_report_remarks_row_3);
			rows.put(4, R.id.gmdss_report_remarks_row_4);
			rows.put(5, R.id.gmdss_report_remarks_row_5);
			rows.put(6, R.id.gmdss_report_remarks_row_6);
			rows.put(7, R.id.gmdss_report_remarks_row_7);
			rows.put(8, R.id.gmdss_report_remarks_row_8);

			// mark is the absolute index at which the search for a breaking space begins. It
			// starts 120 characters into the first row and is moved to 120 past each new row
			// start.
			int mark = 120;
			int row_length = 130;
			int str_length = remarks.length();
			int row_count = 1;
			int i = 0;
			int last_cut = 0;

			while (i < str_length) {
				String row = null;
				// When at least 130 characters remain, the row ends at the first space at or after
				// mark, which is 120 characters into the row, or at mark itself when no space
				// follows. The space begins the next row.
				if (str_length - i >= row_length) {
					last_cut = remarks.indexOf(' ', mark);
					if (last_cut == -1) {
						last_cut = mark;
					}
					row = remarks.substring(i, last_cut);

					// A newline inside the candidate row takes priority: the row ends at the first
					// newline from i. When i is already on that newline, the row is empty, and the
					// cut moves one past it so the loop advances. A newline therefore produces the
					// text row and then an empty row.
					if(row.contains("\n"))
					{
						last_cut = remarks.indexOf("\n", i);
						row = remarks.substring(i, last_cut);
						if(row.equals(""))
						{
							last_cut = last_cut + 1;
						}
					}
					i = last_cut;
					textRows.add(row);
					row_count++;
					// Resetting mark keeps the next space search 120 characters into the row that
					// begins at i.
					mark = (i + 120);
				} else {
					// Fewer than 130 characters remain, so the rest fits in one row unless it
					// holds a newline. In that case, only the text before the newline is taken and
					// the loop continues after it.
					row = remarks.substring(i);
					if(row.contains("\n"))
					{
						last_cut = remarks.indexOf("\n", i);
						row = remarks.substring(i, last_cut);

						if(row.equals(""))
						{
							last_cut = last_cut + 1;
						}
						i = last_cut;
					}
					else
					{
						i = str_length;
					}

					row_count++;
					textRows.add(row);
				}
			}
			// Rows are taken in order. At row 8 the row is written with " ..." appended and the
			// loop stops, so later rows are dropped. An eighth row gets the marker even when it is
			// the last one.
			for (int y = 1; y < row_count; y++) {
				if(y >= 8)
				{
					String innerText = textRows.pop();
					gmdssReport.addFilledField(rows.get(y),
							innerText + " ...");
					break;
				}

				gmdssReport.addFilledField(rows.get(y), textRows.pop());
			}
		}
	}

	/**
	 * Wraps the EMI text exactly as fillRemarks wraps remarks, with five report rows instead of
	 * eight. The fifth row is written with " ..." appended, and any further rows are dropped.
	 */
	public static void fillEmi(String emiString, GmdssReport gmdssReport) {
		if (emiString != null) {
			LinkedList<String> textRows = new LinkedList<String>();
			HashMap<Integer,Integer> rows = new HashMap<Integer, Integer>();
			rows.put(1, R.id.gmdss_report_emi_row_1);
			rows.put(2, R.id.gmdss_report_emi_row_2);
			rows.put(3, R.id.gmdss_report_emi_row_3);
			rows.put(4, R.id.gmdss_report_emi_row_4);
			rows.put(5, R.id.gmdss_report_emi_row_5);

			int mark = 120;
			int row_length = 130;
			int str_length = emiString.length();
			int row_count = 1;
			int i = 0;
			int last_cut = 0;

			while (i < str_length) {
				String row = null;
				if (str_length - i >= row_length) {
					last_cut = emiString.indexOf(' ', mark);
					if (last_cut == -1) {
						last_cut = mark;
					}
					row = emiString.substring(i, last_cut);

					if(row.contains("\n"))
					{
						last_cut = emiString.indexOf("\n", i);
						row = emiString.substring(i, last_cut);
						if(row.equals(""))
						{
							last_cut = last_cut + 1;
						}
					}
					i = last_cut;
					textRows.add(row);
					row_count++;
					mark = (i + 120);
				} else {
					row = emiString.substring(i);
					if(row.contains("\n"))
					{
						last_cut = emiString.indexOf("\n", i);
						row = emiString.substring(i, last_cut);

						if(row.equals(""))
						{
							last_cut = last_cut + 1;
						}
						i = last_cut;
					}
					else
					{
						i = str_length;
					}

					row_count++;
					textRows.add(row);
				}
			}
			for (int y = 1; y < row_count; y++) {
				if(y >= 5)
				{
					String innerText = textRows.pop();
					gmdssReport.addFilledField(rows.get(y),
							innerText + " ...");
					break;
				}

				gmdssReport.addFilledField(rows.get(y), textRows.pop());
			}
		}
	}

}
