/*
 * Decodes an AIS Class B position report into a fixed array of 21 display fields, one per index
 * constant. getBeaconDataFields calls the inherited AisBeacon decoders with the starting bit of
 * each field, so the offsets written here define this message's layout. getBeaconDataField reuses
 * the same latitude and longitude offsets to answer single-field position queries.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

/**
 * AIS Position Report Message - Class B
 *
 */
public class AisPositionReportClassB extends AisBeacon {

    /**
     * Slot indexes into the array from getBeaconDataFields. The values 0 to 20 each appear once,
     * so all 21 slots are filled; adding a constant means growing the array size too.
     */
    public static final int DECODE_MESSAGE_ID = 0;
    public static final int DECODE_REPEAT_INDICATOR = 1;
    public static final int DECODE_USER_ID = 2;
    public static final int DECODE_SPEED_OVER_GROUND = 3;
    public static final int DECODE_POSITION_ACCURACY = 4;
    public static final int DECODE_LONGITUDE = 5;
    public static final int DECODE_LATITUDE = 6;
    public static final int DECODE_COURSE_OVER_GROUND = 7;
    public static final int DECODE_TRUE_HEADING = 8;
    public static final int DECODE_TIMESTAMP = 9;
    public static final int DECODE_CLASS_B_UNIT_FLAG = 10;
    public static final int DECODE_CLASS_B_DISPLAY_FLAG = 11;
    public static final int DECODE_CLASS_B_DSC_FLAG = 12;
    public static final int DECODE_CLASS_B_BAND_FLAG = 13;
    public static final int DECODE_CLASS_B_MESSAGE_22_FLAG = 14;
    public static final int DECODE_MODE_FLAG = 15;
    public static final int DECODE_RAIM = 16;
    public static final int DECODE_SYNC_STATE = 17;
    public static final int DECODE_SLOT_TIMEOUT = 18;
    public static final int DECODE_SUB_MESSAGE = 19;
    public static final int DECODE_COMMUNICATION_SELECTOR = 20;

    @Override
    public BeaconDataField[] getBeaconDataFields() {
        BeaconDataField[] beaconData = new BeaconDataField[21];

        beaconData[DECODE_MESSAGE_ID] = decodeMessageId();
        beaconData[DECODE_REPEAT_INDICATOR] = decodeRepeatIndicator();
        beaconData[DECODE_USER_ID] = decodeMmsi();
        // The arguments are starting bit positions in the message, and the fields are decoded in
        // ascending bit order from 47 up to 152.
        beaconData[DECODE_SPEED_OVER_GROUND] = decodeSpeedOverGround(47);
        beaconData[DECODE_POSITION_ACCURACY] = decodePositionAccuracy(57);
        beaconData[DECODE_LONGITUDE] = decodeLongitude(58);
        beaconData[DECODE_LATITUDE] = decodeLatitude(86);
        beaconData[DECODE_COURSE_OVER_GROUND] = decodeCourseOverGround(113);
        beaconData[DECODE_TRUE_HEADING] = decodeTrueHeading(125);
        beaconData[DECODE_TIMESTAMP] = decodeTimestamp(134);
        // Each decodeFlag call takes the field label, a single bit position and two value labels;
        // bits 142 to 147 are six consecutive one-bit flags.
        beaconData[DECODE_CLASS_B_UNIT_FLAG] = decodeFlag(R.string.beacon_data_ais_class_b_unit_flag, 142,
                R.string.beacon_data_ais_carrier_sense_unit_carrier_sense,
                R.string.beacon_data_ais_carrier_sense_unit_sotdma);
        beaconData[DECODE_CLASS_B_DISPLAY_FLAG] = decodeFlag(R.string.beacon_data_ais_class_b_display_flag, 143,
                R.string.beacon_data_ais_display_flag_has_display,
                R.string.beacon_data_ais_display_flag_no_visual);
        beaconData[DECODE_CLASS_B_DSC_FLAG] = decodeFlag(R.string.beacon_data_ais_class_b_dsc_flag, 144,
                R.string.beacon_data_ais_dsc_flag_has_dsc,
                R.string.beacon_data_ais_dsc_flag_no_dsc);
        beaconData[DECODE_CLASS_B_BAND_FLAG] = decodeFlag(R.string.beacon_data_ais_class_b_band_flag, 145,
                R.string.beacon_data_ais_band_flag_limited,
                R.string.beacon_data_ais_band_flag_all);
        beaconData[DECODE_CLASS_B_MESSAGE_22_FLAG] = decodeFlag(R.string.beacon_data_ais_class_b_message_22_flag, 146,
                R.string.beacon_data_ais_message_22_flag_true,
                R.string.beacon_data_ais_message_22_flag_false);
        beaconData[DECODE_MODE_FLAG] = decodeFlag(R.string.beacon_data_ais_mode, 147,
                R.string.beacon_data_ais_mode_assigned,
                R.string.beacon_data_ais_mode_autonomous);
        beaconData[DECODE_RAIM] = decodeRaim(148);
        // This goes into index 20 but is decoded here because bit 149 sits between RAIM at 148 and
        // sync state at 150, which keeps the calls in bit order.
        beaconData[DECODE_COMMUNICATION_SELECTOR] = decodeFlag(R.string.beacon_data_ais_communication_state_selector, 149,
                R.string.beacon_data_ais_communication_state_selector_true,
                R.string.beacon_data_ais_communication_state_selector_false);
        beaconData[DECODE_SYNC_STATE] = decodeSyncState(150);
        beaconData[DECODE_SLOT_TIMEOUT] = decodeSlotTimeout(152);
        // Unlike the other fields, the sub-message decoder is given no bit offset.
        beaconData[DECODE_SUB_MESSAGE] = decodeSubMessage();

        return beaconData;
    }

    @Override
    public BeaconDataField getBeaconDataField(Beacon.FieldType field) {
        // The result stays null for any field type other than latitude or longitude, so callers
        // must handle a null result.
        BeaconDataField beaconField = null;

        if (field == Beacon.FieldType.POSITION_LATITUDE) {
            // These are the same offsets as in getBeaconDataFields (86 and 58), so both places
            // must change together.
            beaconField = decodeLatitude(86);
        } else if (field == Beacon.FieldType.POSITION_LONGITUDE) {
            beaconField = decodeLongitude(58);
        }

        return beaconField;
    }

    @Override
    public int getProtocolDescriptionId() {
        return R.string.beacon_protocol_description_ais_class_b_position_report;
    }

}
