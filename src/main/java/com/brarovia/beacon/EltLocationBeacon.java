/*
 * Decodes a first-generation ELT location beacon. The effective protocol is resolved lazily and
 * cached. It drives every switch here: the identification labels, which bits form ID fields 1 and
 * 2, and the description text. A second cached check compares five bit ranges against fixed
 * patterns to decide whether the message is a cancellation, which selects the alternate
 * description. getBeaconDataFields assembles a fixed eleven-slot array. It mixes these private
 * decoders with inherited ones, and bits 113–114 choose between location fields and a rotating
 * field.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

public class EltLocationBeacon extends ReturnLinkBeacon {

    /**
     * Null until getProtocol first runs. The value may differ from the message's own protocol type
     * when the identification bits force the test protocol.
     */
    private BeaconProtocolType protocol;
    /**
     * A boxed Boolean, so that null can mean the cancellation check has not run yet.
     */
    private Boolean cancellation;

    @Override
    public BeaconDataField getBeaconIdent(IdentType t) {
        // The long form keeps the label that decodeIdField1 chose. The short form swaps in a
        // shorter label for the same protocol, and any unlisted protocol gets the test label.
        BeaconDataField data = decodeIdField1();

        if (t == IdentType.SHORT) {
            switch (getProtocol()) {
            case ELT_LOCATION_24BIT:
                data.setNameResource(R.string.beacon_ident_24bit_short);
                break;
            case ELT_LOCATION_OP:
                data.setNameResource(R.string.beacon_ident_operator_short);
                break;
            case ELT_LOCATION_SERIAL:
                data.setNameResource(R.string.beacon_ident_serial_short);
                break;
            case ELT_LOCATION_FUTURE_USE:
                data.setNameResource(R.string.beacon_data_future_use_short_label);
                break;
            case ELT_LOCATION_TEST:
            default:
                data.setNameResource(R.string.beacon_data_location_test_short_label);
                break;
            }
        }

        return data;
    }

    @Override
    public int getProtocolDescriptionId() {
        // Each protocol maps to a pair of descriptions, and isCancellation picks the cancellation
        // variant. Unlisted protocols share the test pair.
        switch (getProtocol()) {
        case ELT_LOCATION_24BIT:
            if (isCancellation())
                return R.string.beacon_protocol_description_elt_cancellation_24bit;
            else
                return R.string.beacon_protocol_description_elt_24bit;
        case ELT_LOCATION_OP:
            if (isCancellation())
                return R.string.beacon_protocol_description_elt_cancellation_operator;
            else
                return R.string.beacon_protocol_description_elt_operator;
        case ELT_LOCATION_SERIAL:
            if (isCancellation())
                return R.string.beacon_protocol_description_elt_cancellation_serial;
            else
                return R.string.beacon_protocol_description_elt_serial;
        case ELT_LOCATION_FUTURE_USE:
            if (isCancellation())
                return R.string.beacon_protocol_description_elt_cancellation_future;
            else
                return R.string.beacon_protocol_description_elt_future;
        case ELT_LOCATION_TEST:
        default:
            if (isCancellation())
                return R.string.beacon_protocol_description_elt_cancellation_test;
            else
                return R.string.beacon_protocol_description_elt_test;
        }
    }

    @Override
    public BeaconDataField[] getBeaconDataFields() {
        // The array always has eleven slots. When the location slots do not apply, they hold empty
        // BeaconDataField objects rather than null, so callers can index every slot.
        BeaconDataField[] fields = new BeaconDataField[11];

        fields[0] = decodeHex15Sum();
        fields[1] = decodeCountryCode();
        fields[2] = decodeIdField1();
        fields[3] = decodeIdField2();
        fields[4] = decodeActivation();
        fields[5] = decodeAltitude();

        // A zero in bits 113–114 means slot 6 shows the rotating field type instead of location
        // freshness. In that case latitude and longitude are left blank. Any non-zero value
        // decodes freshness, latitude and longitude.
        if ((int) mMessage.getMessageInt(113, 114) == 0) {
            fields[6] = decodePDF2RotatingFieldType();
            fields[7] = new BeaconDataField();
            fields[8] = new BeaconDataField();
        }
        else {
            fields[6] = decodeLocationFreshness();
            fields[7] = decodeLatitude();
            fields[8] = decodeLongitude();
        }

        fields[9] = decodeFullHex();
        fields[10] = decodeBurstMode();

        return fields;
    }

    protected BeaconDataField decodeIdField1() {
        BeaconDataField data = new BeaconDataField();
        int start, end;

        // Together with decodeIdField2, this splits bits 43–66 per protocol. For operator beacons,
        // 43–57 hold the operator and 58–66 the serial. For serial beacons, 43–52 hold the
        // approval code and 53–66 the serial. The 24-bit, future-use and test protocols use all of
        // 43–66 as one field.
        switch (getProtocol()) {
        case ELT_LOCATION_24BIT:
            data.setNameResource(R.string.beacon_data_aircraft_24bit_address_label);

            start = 43;
            end = 66;

            // The 24-bit address is shown in both hexadecimal and octal. For example, a value of
            // 4095 prints as "FFF (Hex) 7777 (Octal)".
            long hex = mMessage.getMessageInt(start, end);
            data.setString(String.format("%X", hex)
                    + " (Hex) "
                    + Long
                            .toOctalString(Long.parseLong(String.valueOf(mMessage.getMessageInt(start,
                                                                                                end))))
                    + " (Octal)");
            break;
        case ELT_LOCATION_OP:
            data.setNameResource(R.string.beacon_data_aircraft_operator_label);

            start = 43;
            end = 57;
            data.setString(mMessage.getMessageBaudot(start, end, 5));
            break;
        case ELT_LOCATION_SERIAL:
            data.setNameResource(R.string.beacon_data_serial_number_label);

            start = 53;
            end = 66;
            data.setInteger((int) mMessage.getMessageInt(start, end));
            break;
        case ELT_LOCATION_FUTURE_USE:
            data.setNameResource(R.string.beacon_data_future_use_label);

            start = 43;
            end = 66;
            data.setInteger((int) mMessage.getMessageInt(start, end));
            break;
        case ELT_LOCATION_TEST:
        default:
            data.setNameResource(R.string.beacon_data_location_test_label);

            start = 43;
            end = 66;
            data.setInteger((int) mMessage.getMessageInt(start, end));
            break;
        }

        return data;
    }

    protected BeaconDataField decodeIdField2() {
        BeaconDataField data = new BeaconDataField();
        int start, end;

        // Only operator and serial beacons have a second ID field. For every other protocol, a
        // BeaconDataField with nothing set is returned.
        switch (getProtocol()) {
        case ELT_LOCATION_OP:
            data.setNameResource(R.string.beacon_data_serial_number_label);

            start = 58;
            end = 66;
            data.setInteger((int) mMessage.getMessageInt(start, end));

            break;
        case ELT_LOCATION_SERIAL:
            data.setNameResource(R.string.beacon_data_cs_approval_label);

            start = 43;
            end = 52;
            data.setTacCode((int) mMessage.getMessageInt(start, end));
            break;
        case ELT_LOCATION_TEST:
            break;
        default:
            break;
        }

        return data;
    }

    private BeaconProtocolType getProtocol() {
        // Evaluated once per instance and then reused. If bits 43–66 are all zeros or all ones
        // (0xFFFFFF over 24 bits), the protocol becomes ELT_LOCATION_TEST whatever type the
        // message reports.
        if (protocol == null) {
            protocol = mMessage.getProtocolType();

            if (((int) mMessage.getMessageInt(43, 66)) == 0xFFFFFF
                    || ((int) mMessage.getMessageInt(43, 66)) == 0)
                protocol = BeaconProtocolType.ELT_LOCATION_TEST;
        }

        return protocol;
    }

    private boolean isCancellation() {
        // The result is computed on first use and cached. The message counts as a cancellation
        // only if all five ranges match their fixed patterns: 67–75, 76–85, 107–114, 115–123 and
        // 124–132. A single mismatch makes it an ordinary location message.
        if (cancellation == null) {
            int start, end;

            start = 67;
            end = 75;

            boolean country = (int) mMessage.getMessageInt(start, end) == 0x1FA;

            start = 76;
            end = 85;

            boolean beacon = (int) mMessage.getMessageInt(start, end) == 0x3FA;

            start = 107;
            end = 114;

            boolean activation = (int) mMessage.getMessageInt(start, end) == 0x3C;

            start = 115;
            end = 123;

            boolean rotating = (int) mMessage.getMessageInt(start, end) == 0xF0;

            start = 124;
            end = 132;

            boolean latitude = (int) mMessage.getMessageInt(start, end) == 0xF0;

            cancellation = country && beacon && activation && rotating
                    && latitude;
        }

        return cancellation;
    }

    private BeaconDataField decodeActivation() {
        BeaconDataField data = new BeaconDataField();
        int start, end;

        data.setNameResource(R.string.beacon_data_activation_label);

        start = 107;
        end = 108;
        int value = (int) mMessage.getMessageInt(start, end);
        // The value is a two-bit activation code, and each of its four values has its own label.
        switch (value) {
        case 0:
            data.setStringResource(R.string.beacon_data_activation_manual);
            break;
        case 1:
            data.setStringResource(R.string.beacon_data_activation_automatic_beacon);
            break;
        case 2:
            data.setStringResource(R.string.beacon_data_activation_automatic_external);
            break;
        case 3:
            data.setStringResource(R.string.beacon_data_activation_spare);
            break;
        }

        return data;
    }

    private BeaconDataField decodeAltitude() {
        BeaconDataField data = new BeaconDataField();
        int start, end;

        data.setNameResource(R.string.beacon_data_altitude_label);

        start = 109;
        end = 112;
        int value = (int) mMessage.getMessageInt(start, end);
        // The value is a four-bit altitude band code. Codes 0–14 map to increasing bands, while 15
        // and anything unexpected read as not available.
        switch (value) {
        case 0:
            data.setStringResource(R.string.beacon_data_altitude_400);
            break;
        case 1:
            data.setStringResource(R.string.beacon_data_altitude_400to800);
            break;
        case 2:
            data.setStringResource(R.string.beacon_data_altitude_800to1200);
            break;
        case 3:
            data.setStringResource(R.string.beacon_data_altitude_1200to1600);
            break;
        case 4:
            data.setStringResource(R.string.beacon_data_altitude_1600to2200);
            break;
        case 5:
            data.setStringResource(R.string.beacon_data_altitude_2200to2800);
            break;
        case 6:
            data.setStringResource(R.string.beacon_data_altitude_2800to3400);
            break;
        case 7:
            data.setStringResource(R.string.beacon_data_altitude_3400to4000);
            break;
        case 8:
            data.setStringResource(R.string.beacon_data_altitude_4000to4800);
            break;
        case 9:
            data.setStringResource(R.string.beacon_data_altitude_4800to5600);
            break;
        case 10:
            data.setStringResource(R.string.beacon_data_altitude_5600to6600);
            break;
        case 11:
            data.setStringResource(R.string.beacon_data_altitude_6600to7600);
            break;
        case 12:
            data.setStringResource(R.string.beacon_data_altitude_7600to8800);
            break;
        case 13:
            data.setStringResource(R.string.beacon_data_altitude_8800to10000);
            break;
        case 14:
            data.setStringResource(R.string.beacon_data_altitude_10000);
            break;
        case 15:
        default:
            data.setStringResource(R.string.beacon_data_altitude_not_available);
            break;
        }

        return data;
    }

    private BeaconDataField decodeLocationFreshness() {
        BeaconDataField data = new BeaconDataField();
        int start, end;

        data.setNameResource(R.string.beacon_data_location_freshness_label);

        start = 113;
        end = 114;
        int value = (int) mMessage.getMessageInt(start, end);
        // Code 3 marks the location as current. Codes 0–2 select the freshness texts for older
        // fixes.
        switch (value) {
        case 0:
            data.setStringResource(R.string.beacon_data_freshness_old00);
            break;
        case 1:
            data.setStringResource(R.string.beacon_data_freshness_old01);
            break;
        case 2:
            data.setStringResource(R.string.beacon_data_freshness_old10);
            break;
        case 3:
            data.setStringResource(R.string.beacon_data_freshness_current);
            break;
        }

        return data;
    }

    private BeaconDataField decodePDF2RotatingFieldType() {
        BeaconDataField data = new BeaconDataField();
        int start, end;

        data.setNameResource(R.string.beacon_data_pdf2_rotating_field_label);

        start = 115;
        end = 117;
        int value = (int) mMessage.getMessageInt(start, end);

        // A zero rotating type in bits 115–117 means bits 118–132 hold the aircraft operator
        // designator. Any other type is reported as spare.
        if (value == 0)
            data.setString(decodeAircraftOperator3LD());
        else
            data.setStringResource(R.string.beacon_data_pdf2_spare);

        return data;
    }

    private String decodeAircraftOperator3LD() {
        String value = "Aircraft Operator ";

        int start = 118;
        int end = 132;

        value += mMessage.getMessageBaudot(start, end, 5);

        return value;
    }
}
