/*
 * Reports an AIS message as unrecognised, giving only its decoded message id and a fixed error
 * text.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

/**
 * This class represents message from the AIS code yet to be implemented
 *
 */
public class AisUnknownBeacon extends AisBeacon {
    @Override
    public BeaconDataField[] getBeaconDataFields() {
        BeaconDataField[] beaconData = new BeaconDataField[2];

        beaconData[0] = decodeMessageId();
        beaconData[1] = unknownMessage();

        return beaconData;
    }

    private BeaconDataField unknownMessage() {
        BeaconDataField beaconData = new BeaconDataField();

        beaconData.setNameResource(R.string.beacon_data_ais_error_message);
        beaconData.setString("AIS Unknown Message");

        return beaconData;
    }

    @Override
    public BeaconDataField decodeMmsi() {
        BeaconDataField beaconData = new BeaconDataField();

        beaconData.setNameResource(R.string.beacon_data_ais_user_id_label);
        // The MMSI is never read from the message; it is always reported as 0, so this field does
        // not depend on any payload layout.
        beaconData.setLong(0L);

        return beaconData;
    }

    @Override
    public int getProtocolDescriptionId() {
        return R.string.beacon_protocol_description_unknown;

    }
}
