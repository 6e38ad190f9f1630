/*
 * Decodes the aviation user protocol of a 406 MHz COSPAS-SARSAT beacon into 10 fields, where slots
 * 5 to 7 depend on the burst type. The registration marking also serves as the beacon's identity.
 * Latitude and longitude are decoded only from long bursts, in both the full list and single-field
 * queries.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

/**
 * Aviation user protocol encoding for 406 MHz COSPAS-SARSAT Beacons.
 *
 */
public class AviationUserBeacon extends UserBeacon {

    @Override
    public BeaconDataField getBeaconIdent(Beacon.IdentType identType) {
        // The full ident keeps the registration label, and only a SHORT ident swaps in the short
        // label.
        BeaconDataField identTypeBeaconData = decodeRegistrationMarking();

        if (identType == Beacon.IdentType.SHORT) {
            identTypeBeaconData.setNameResource(R.string.beacon_ident_registration_short);
        }

        return identTypeBeaconData;
    }

    @Override
    public BeaconDataField[] getBeaconDataFields() {
        BeaconDataField[] beaconData = new BeaconDataField[10];

        beaconData[0] = decodeHex15Sum();
        beaconData[1] = decodeCountryCode();
        beaconData[2] = decodeRegistrationMarking();
        beaconData[3] = decodeEltNumber();
        beaconData[4] = decodeAuxRadio();

        // Slots 5 to 7 change meaning with the burst type. Empty fields fill the unused slots so
        // the array always stays 10 long, and slots 8 and 9 always hold the full hex and the burst
        // mode.
        if (mMessage.longBurst()) {    // long burst
            beaconData[5] = decodePositionSource();
            beaconData[6] = decodeLatitude();
            beaconData[7] = decodeLongitude();
        } else if (mMessage.truncatedLongBurst()) {    // truncated long burst
            beaconData[5] = decodePositionSource();
            beaconData[6] = new BeaconDataField();
            beaconData[7] = new BeaconDataField();
        } else {    // short burst
            beaconData[5] = decodeEmergency();
            beaconData[6] = decodeActiviation();
            beaconData[7] = new BeaconDataField();
        }

        beaconData[8] = decodeFullHex();
        beaconData[9] = decodeBurstMode();

        return beaconData;
    }

    @Override
    public BeaconDataField getBeaconDataField(Beacon.FieldType dataField) {

        BeaconDataField beaconData = null;

        // Returns null for truncated and short bursts and for any other field type, consistent
        // with getBeaconDataFields, which decodes position only for long bursts.
        if (mMessage.longBurst()) {
            if (dataField == Beacon.FieldType.POSITION_LATITUDE) {
                beaconData = decodeLatitude();
            } else if (dataField == Beacon.FieldType.POSITION_LONGITUDE) {
                beaconData = decodeLongitude();
            }
        }

        return beaconData;
    }

    private BeaconDataField decodeRegistrationMarking() {
        BeaconDataField beaconData = new BeaconDataField();

        beaconData.setNameResource(R.string.beacon_data_aircraft_registration_label);
        // The Baudot text is taken from bits 40 to 81.
        beaconData.setString(mMessage.getMessageBaudot(40, 81, 6));

        return beaconData;
    }

    private BeaconDataField decodeEltNumber() {
        BeaconDataField beaconData = new BeaconDataField();

        beaconData.setNameResource(R.string.beacon_data_aircraft_elt_number_label);
        // This is a two-bit field, bits 82 to 83, so the number ranges from 0 to 3.
        beaconData.setInteger((int) mMessage.getMessageInt(82, 83));

        return beaconData;
    }

    @Override
    public int getProtocolDescriptionId() {
        return R.string.beacon_protocol_description_aviation_user;
    }

}
