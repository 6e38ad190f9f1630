/*
 * Decodes an AIS static data report, which comes in two parts selected by bits 39 to 40.
 * getBeaconDataFields reads the part first and returns 5 fields for part A (identity, part and
 * ship name). For part B it returns 16 fields: ship and cargo type, vendor data, call sign,
 * dimensions and a mothership MMSI. Part B decodes both the four dimensions and an MMSI from the
 * same bits, leaving the reader to choose which applies.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

/**
 * AIS Static Data Report Message
 *
 */
public class AisStaticDataReport extends AisBeacon {
    /**
     * Indexes into the result; part A fills only 0 to 4, and part B fills all 16 slots.
     */
    public static final int DECODE_MESSAGE_ID = 0;
    public static final int DECODE_REPEAT_INDICATOR = 1;
    public static final int DECODE_MMSI = 2;
    public static final int DECODE_PART_NUMBER = 3;
    public static final int DECODE_VESSEL_NAME = 4;
    public static final int DECODE_SHIP_TYPE = 5;
    public static final int DECODE_CARGO_TYPE = 6;
    public static final int DECODE_VENDOR_ID = 7;
    public static final int DECODE_VENDOR_MODEL_CODE = 8;
    public static final int DECODE_VENDOR_SERIAL_NUMBER = 9;
    public static final int DECODE_CALL_SIGN = 10;
    public static final int DECODE_DIMENSION_TO_BOW = 11;
    public static final int DECODE_DIMENSION_TO_STERN = 12;
    public static final int DECODE_DIMENSION_TO_PORT = 13;
    public static final int DECODE_DIMENSION_TO_STARBOARD = 14;
    public static final int DECODE_MOTHERSHIP_MMSI = 15;

    @Override
    public BeaconDataField[] getBeaconDataFields() {
        boolean isPartA;
        int part;
        // Only a part value of 0 counts as part A; any other value, including 2 and 3, takes the
        // part B path.
        part = (int) mMessage.getMessageInt(39, 40);
        isPartA = (part == 0);

        BeaconDataField[] beaconData = new BeaconDataField[(isPartA ? 5 : 16)];

        beaconData[DECODE_MESSAGE_ID] = decodeMessageId();
        beaconData[DECODE_REPEAT_INDICATOR] = decodeRepeatIndicator();
        beaconData[DECODE_MMSI] = decodeMmsi();
        // The part label is decoded from bit 40 alone, while the branch below uses bits 39 to 40
        // together.
        beaconData[DECODE_PART_NUMBER] = decodeFlag(R.string.gmdss_report_label_static_data_message_part, 40,
                R.string.gmdss_report_label_static_data_message_part_A,
                R.string.gmdss_report_label_static_data_message_part_B);

        /* Message A */
        if (isPartA) {
            // Bits 41 to 160 hold the name as six-bit ASCII. The early return matches the 5-slot
            // array, which has no room for indexes 5 onward.
            beaconData[DECODE_VESSEL_NAME] = decodeShipName(41, 160);

            return beaconData;
        }

        /* Message B */
        beaconData[DECODE_VESSEL_NAME] = new BeaconDataField();
        // The part B array puts an empty field in slot 4 instead of leaving it null, so no slot
        // has a gap. Ship and cargo type both come from bit 41 and differ only in the boolean.
        beaconData[DECODE_SHIP_TYPE] = decodeShipType(41, false);
        beaconData[DECODE_CARGO_TYPE] = decodeShipType(41, true);
        // The vendor id spans startId to startId + 17, which is bits 49 to 66 here, or three
        // six-bit characters, and is trimmed before storing.
        beaconData[DECODE_VENDOR_ID] = decodeVendorId(49);
        beaconData[DECODE_VENDOR_MODEL_CODE] = decodeModelCode();
        beaconData[DECODE_VENDOR_SERIAL_NUMBER] = decodeSerialNumber();
        beaconData[DECODE_CALL_SIGN] = decodeCallsign(91);
        beaconData[DECODE_DIMENSION_TO_BOW] = decodeDimensionToBow();
        beaconData[DECODE_DIMENSION_TO_STERN] = decodeDimensionToStern();
        beaconData[DECODE_DIMENSION_TO_PORT] = decodeDimensionToPort();
        beaconData[DECODE_DIMENSION_TO_STARBOARD] = decodeDimensionToStarboard();
        // An auxiliary craft sends its mothership's 30-bit MMSI in the bits of the four dimensions.
        beaconData[DECODE_MOTHERSHIP_MMSI] = new BeaconDataField();
        beaconData[DECODE_MOTHERSHIP_MMSI].setNameResource(R.string.beacon_data_mmsi_label);
        // This read covers exactly the union of the four dimension ranges decoded above: 133-141,
        // 142-150, 151-156 and 157-162.
        beaconData[DECODE_MOTHERSHIP_MMSI].setLong(mMessage.getMessageInt(133, 162));

        return beaconData;
    }

    BeaconDataField decodeDimensionToBow() {
        BeaconDataField beaconData = new BeaconDataField();
        int dimensionToBow;

        beaconData.setNameResource(R.string.ais_label_dimension_to_bow);
        // Each dimension reader stores the raw integer with no unit text and no special case for
        // any value.
        dimensionToBow = (int) mMessage.getMessageInt(133, 141);
        beaconData.setInteger(dimensionToBow);

        return beaconData;
    }

    BeaconDataField decodeDimensionToStern() {
        BeaconDataField beaconData = new BeaconDataField();
        int dimensionToStern;

        beaconData.setNameResource(R.string.ais_label_dimension_to_stern);
        dimensionToStern = (int) mMessage.getMessageInt(142, 150);
        beaconData.setInteger(dimensionToStern);

        return beaconData;
    }

    BeaconDataField decodeDimensionToPort() {
        BeaconDataField beaconData = new BeaconDataField();
        int dimensionToPort;

        beaconData.setNameResource(R.string.ais_label_dimension_to_port);
        dimensionToPort = (int) mMessage.getMessageInt(151, 156);
        beaconData.setInteger(dimensionToPort);

        return beaconData;
    }

    BeaconDataField decodeDimensionToStarboard() {
        BeaconDataField beaconData = new BeaconDataField();
        int dimensionToStarboard;

        beaconData.setNameResource(R.string.ais_label_dimension_to_starboard);
        dimensionToStarboard = (int) mMessage.getMessageInt(157, 162);
        beaconData.setInteger(dimensionToStarboard);

        return beaconData;
    }

    BeaconDataField decodeVendorId(int startId) {
        BeaconDataField beaconData = new BeaconDataField();

        String rawVendorId;
        String vendorId;

        beaconData.setNameResource(R.string.ais_label_vendor_id);
        rawVendorId = mMessage.getMessageSixBitAscii(startId, startId + 17);
        vendorId = mMessage.trimSixBitAscii(rawVendorId);
        beaconData.setString(vendorId);

        return beaconData;
    }

    BeaconDataField decodeModelCode() {
        BeaconDataField beaconData = new BeaconDataField();
        int modelCode;

        beaconData.setNameResource(R.string.ais_label_unit_model_code);
        // The model code is bits 67 to 70 and the serial number is bits 71 to 90. Together they
        // sit directly after the vendor id at 49 to 66 and before the call sign at 91.
        modelCode = (int) mMessage.getMessageInt(67, 70);
        beaconData.setInteger(modelCode);

        return beaconData;
    }

    BeaconDataField decodeSerialNumber() {
        BeaconDataField beaconData = new BeaconDataField();
        int serialNumber;

        beaconData.setNameResource(R.string.ais_label_serial_number);
        serialNumber = (int) mMessage.getMessageInt(71, 90);
        beaconData.setInteger(serialNumber);

        return beaconData;
    }

    @Override
    public int getProtocolDescriptionId() {
        return R.string.beacon_protocol_description_ais_static_data_report;
    }

}
