/*
 * Decodes an AIS static and voyage message into 20 fields covering identity, ship dimensions,
 * arrival time, draught and destination. getBeaconDataFields mixes inherited AisBeacon decoders,
 * which are called with bit offsets, with local decoders that keep their bit ranges inline.
 * Several local decoders read the same dimension bits, 241 to 270, in different combinations.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

/**
 * AIS Static and Voyage Related Data Message
 *
 */
public class AisStaticAndVoyage extends AisBeacon {
    public static final int DECODE_MESSAGE_ID = 0;
    public static final int DECODE_REPEAT_INDICATOR = 1;
    public static final int DECODE_MMSI = 2;
    public static final int DECODE_AIS_VERSION = 3;
    public static final int DECODE_IMO_NUMBER = 4;
    public static final int DECODE_CALL_SIGN = 5;
    public static final int DECODE_VESSEL_NAME = 6;
    public static final int DECODE_SHIP_TYPE = 7;
    public static final int DECODE_CARGO_TYPE = 8;
    public static final int DECODE_LENGTH = 9;
    public static final int DECODE_BEAM = 10;
    public static final int DECODE_GPS_POSITION = 11;
    public static final int DECODE_EPFD_TYPE = 12;
    public static final int DECODE_MONTH = 13;
    public static final int DECODE_DAY = 14;
    public static final int DECODE_HOUR = 15;
    public static final int DECODE_MINUTE = 16;
    public static final int DECODE_DRAUGHT = 17;
    public static final int DECODE_DESTINATION = 18;
    public static final int DECODE_DATA_TERMINAL = 19;

    @Override
    public BeaconDataField[] getBeaconDataFields() {

        // Sized to match the 20 index constants 0 to 19; every slot is assigned below.
        BeaconDataField[] beaconData = new BeaconDataField[20];

        beaconData[DECODE_MESSAGE_ID] = decodeMessageId();
        beaconData[DECODE_REPEAT_INDICATOR] = decodeRepeatIndicator();
        beaconData[DECODE_MMSI] = decodeMmsi();
        beaconData[DECODE_AIS_VERSION] = decodeAisVersion();
        beaconData[DECODE_IMO_NUMBER] = decodeImoNumber();
        beaconData[DECODE_CALL_SIGN] = decodeCallsign(71);
        beaconData[DECODE_VESSEL_NAME] = decodeShipName(113, 232);
        // Ship type and cargo type are read from the same bit 233, and the boolean argument is the
        // only difference between the two calls.
        beaconData[DECODE_SHIP_TYPE] = decodeShipType(233, false);
        beaconData[DECODE_CARGO_TYPE] = decodeShipType(233, true);
        beaconData[DECODE_LENGTH] = decodeShipLength();
        beaconData[DECODE_BEAM] = decodeShipBeam();
        beaconData[DECODE_GPS_POSITION] = decodeGpsPosition();
        beaconData[DECODE_EPFD_TYPE] = decodeEpfdType(271);
        // Month, day, hour and minute are four adjacent bit ranges from 275 to 294, each passed
        // with its own label; the third argument differs per field (0, 0, 24, 60).
        beaconData[DECODE_MONTH] = decodeTimeField(275, 278, 0,
                R.string.ais_label_month_utc);
        beaconData[DECODE_DAY] = decodeTimeField(279, 283, 0,
                R.string.ais_label_day_utc);
        beaconData[DECODE_HOUR] = decodeTimeField(284, 288, 24,
                R.string.ais_label_hour_utc);
        beaconData[DECODE_MINUTE] = decodeTimeField(289, 294, 60,
                R.string.ais_label_minute_utc);
        beaconData[DECODE_DRAUGHT] = decodeDraught();
        beaconData[DECODE_DESTINATION] = decodeDestination();
        // Bit 423 is a single flag that follows the destination text ending at bit 422.
        beaconData[DECODE_DATA_TERMINAL] = decodeFlag(
                R.string.ais_label_data_terminal, 423,
                R.string.gmdss_report_label_data_terminal_ready,
                R.string.gmdss_report_label_data_terminal_not_ready);

        return beaconData;
    }

    /**
     * Reads bits 303 to 422 as six-bit ASCII and trims the result with trimSixBitAscii before
     * storing it.
     */
    private BeaconDataField decodeDestination() {
        BeaconDataField beaconData = new BeaconDataField();

        String stringDestination;
        String destination;

        beaconData.setNameResource(R.string.ais_label_destination);
        stringDestination = mMessage.getMessageSixBitAscii(303, 422);
        destination = mMessage.trimSixBitAscii(stringDestination);
        beaconData.setString(destination);

        return beaconData;
    }

    private BeaconDataField decodeDraught() {
        BeaconDataField beaconData = new BeaconDataField();
        int result;

        beaconData.setNameResource(R.string.ais_label_draught);
        // The raw value is divided by 10, so 57 is shown as "5.70m". String.format uses the
        // default locale, so the decimal separator can vary.
        result = (int) mMessage.getMessageInt(295, 302);
        beaconData.setString(String.format("%.2fm", result / 10.0f));

        return beaconData;
    }

    private BeaconDataField decodeAisVersion() {
        BeaconDataField beaconData = new BeaconDataField();
        int aisVersion;

        beaconData.setNameResource(R.string.ais_label_ais_version);
        // The two-bit value at bits 39 to 40 maps 0, 1 and 2 to specific version labels. The value
        // 3, the only other one two bits allow, falls through to the future-version label.
        aisVersion = (int) mMessage.getMessageInt(39, 40);
        switch (aisVersion) {
            case 0:
                beaconData.setStringResource(R.string.gmdss_report_label_ais_version_1);
                break;
            case 1:
                beaconData.setStringResource(R.string.gmdss_report_label_ais_version_3);
                break;
            case 2:
                beaconData.setStringResource(R.string.gmdss_report_label_ais_version_5);
                break;
            default:
                beaconData.setStringResource(R.string.gmdss_report_label_ais_version_future);
                break;
        }

        return beaconData;

    }

    BeaconDataField decodeImoNumber() {

        BeaconDataField beaconData = new BeaconDataField();
        long imoNumber;

        beaconData.setNameResource(R.string.ais_summary_label_imo_number);
        imoNumber = mMessage.getMessageInt(41, 70);
        // Zero or a negative value is shown as not available rather than as a number.
        if (imoNumber < 1L) {
            beaconData.setStringResource(R.string.beacon_data_not_available);
        } else {
            beaconData.setLong(imoNumber);
        }

        return beaconData;
    }

    @Override
    BeaconDataField decodeShipName(int nameBegin, int nameEnd) {
        BeaconDataField beaconData = new BeaconDataField();

        String shipName;
        String rawShipName;

        beaconData.setNameResource(R.string.gmdss_ship_edit_name_label);
        rawShipName = mMessage.getMessageSixBitAscii(nameBegin, nameEnd);
        shipName = mMessage.trimSixBitAscii(rawShipName);
        beaconData.setString(shipName);

        return beaconData;
    }

    BeaconDataField decodeShipLength() {
        BeaconDataField beaconData = new BeaconDataField();
        String lengthMarker;
        int length;

        beaconData.setNameResource(R.string.ais_ship_length);
        // The length is the sum of the fields at bits 241 to 249 and 250 to 258. A sum of exactly
        // 511 gets the literal suffix " or greater", so 300 + 211 shows "511m or greater".
        length = ((int) mMessage.getMessageInt(241, 249))
                + ((int) mMessage.getMessageInt(250, 258));

        lengthMarker = "";
        if (length == 511) {
            lengthMarker = " or greater";
        }

        beaconData.setString(String.format("%dm%s", length, lengthMarker));

        return beaconData;
    }

    BeaconDataField decodeShipBeam() {
        BeaconDataField beaconData = new BeaconDataField();
        int beam;
        String beamMarker;

        beaconData.setNameResource(R.string.ais_label_ship_beam);
        // The same scheme is used with the fields at 259 to 264 and 265 to 270: 40 + 23 = 63 shows
        // "63m or greater", while 40 + 22 shows "62m".
        beam = ((int) mMessage.getMessageInt(259, 264))
                + ((int) mMessage.getMessageInt(265, 270));

        beamMarker = "";
        if (beam == 63) {
            beamMarker = " or greater";
        }

        beaconData.setString(String.format("%dm%s", beam, beamMarker));

        return beaconData;
    }

    BeaconDataField decodeGpsPosition() {
        BeaconDataField beaconData = new BeaconDataField();
        int portDimension;
        int bowDimension;

        beaconData.setNameResource(R.string.ais_label_location_of_gps_antenna);
        // Takes the first term of each sum above: bits 259 to 264 (the first beam term) give the
        // port distance and bits 241 to 249 (the first length term) give the bow distance, for
        // example "5m from port 30m from bow".
        portDimension = (int) mMessage.getMessageInt(259, 264);
        bowDimension = (int) mMessage.getMessageInt(241, 249);

        beaconData.setString(String.format("%dm from port %dm from bow",
                portDimension, bowDimension));

        return beaconData;
    }

    @Override
    public int getProtocolDescriptionId() {
        return R.string.beacon_protocol_description_ais_static_and_voyage_report;
    }
}
