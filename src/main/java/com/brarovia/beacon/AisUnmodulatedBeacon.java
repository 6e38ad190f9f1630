/*
 * Represents an unmodulated carrier, and every field it reports is constant: a message id of 0, an
 * MMSI of 0, the type "CW" and a single "CW" data field. No message bits are read.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

/**
 * Continuous Wave Carrier Signal Message
 */
public class AisUnmodulatedBeacon extends AisBeacon {
    @Override
    public BeaconDataField[] getBeaconDataFields() {
        BeaconDataField[] beaconData = new BeaconDataField[1];

        beaconData[0] = CWMessage();

        return beaconData;
    }

    private BeaconDataField CWMessage() {
        BeaconDataField beaconData = new BeaconDataField();

        // Reuses the safety-message label for the text field; the value "CW" matches what
        // getAisMessageType returns.
        beaconData.setNameResource(R.string.beacon_data_ais_safety_message);
        beaconData.setString("CW");

        return beaconData;
    }

    @Override
    public BeaconDataField decodeMmsi() {
        BeaconDataField beaconData = new BeaconDataField();

        beaconData.setNameResource(R.string.beacon_data_ais_user_id_label);
        beaconData.setLong(0L);

        return beaconData;
    }

    @Override
    public String getAisMessageType() {
        return "CW";
    }

    @Override
    public BeaconDataField decodeMessageId() {
        BeaconDataField beaconMessageId = new BeaconDataField();

        beaconMessageId.setNameResource(R.string.beacon_data_ais_message_id_label);
        beaconMessageId.setInteger(0);

        return beaconMessageId;
    }

    @Override
    public int getProtocolDescriptionId() {
        return R.string.beacon_protocol_description_ais_cw;

    }
}
