/*
 * Decodes a second-generation ELT in-flight emergency message. The main-message fields are
 * followed by rotating fields that cover bits 159–202 in order: time of the last encoded location,
 * altitude, triggering event, GNSS status, remaining battery capacity and spare bits.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

import java.util.ArrayList;
import java.util.List;

public class EltInFlightEmergencyBeacon extends SecondGenBeacon {

    @Override
    public BeaconDataField[] getBeaconDataFields() {
        List<BeaconDataField> fields = getMainMessageFields();
        // The rotating fields come after the main-message fields, so the combined array keeps that
        // order.
        fields.addAll(getRotatingDataFields());

        BeaconDataField[] o = new BeaconDataField[fields.size()];
        o = fields.toArray(o);

        return o;
    }

    @Override
    public List<BeaconDataField> getRotatingDataFields() {
        List<BeaconDataField> fields = new ArrayList<BeaconDataField>();

        // The bit ranges here tile the rotating block without gaps. Altitude is 176–185, GNSS
        // status 190–191 and spare 194–202, between the private decoders' 159–175, 186–189 and
        // 192–193. Moving one boundary means moving its neighbours too.
        fields.add(getRotatingFieldIdentifier());
        fields.add(getTimeOfLastEncodedLocation());
        fields.add(getAltitudeOfEncodedLocation(176, 185));
        fields.add(getTriggeringEvent());
        fields.add(getGnssStatus(190, 191));
        fields.add(getRemainingBatteryCapacity());
        fields.add(decodeSpareBits(194, 202));

        return fields;
    }

    private BeaconDataField getTimeOfLastEncodedLocation() {
        BeaconDataField data = new BeaconDataField();

        data.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Time_Of_Last_Encoded_Location);

        int start = 159;
        int end = 175;
        int value = (int) mMessage.getMessageInt(start, end);

        // All 17 bits set means no time available
        if (value == 131071) {
            data.setString("N/A");
        }
        else {
            // The value counts seconds. For example, 3725 gives 3725 % 60 = 5 seconds, 3725 / 60 =
            // 62 so 62 % 60 = 2 minutes, and 62 / 60 = 1 hour, which prints as "01:02:05 UTC".
            int seconds = value % 60;
            int minutes = (value / 60) % 60;
            int hours = (value / 60) / 60;

            data.setString(String.format("%02d:%02d:%02d UTC",
                                         hours,
                                         minutes,
                                         seconds));
        }

        return data;
    }

    private BeaconDataField getTriggeringEvent() {
        BeaconDataField data = new BeaconDataField();

        data.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Triggering_Event);

        int start = 186;
        int end = 189;
        int value = (int) mMessage.getMessageInt(start, end);

        String msg = null;

        // Only codes 1, 4 and 8 carry a meaning. Every other 4-bit value, listed or not, falls
        // through to "Spare".
        switch (value) {
        case 1:
            msg = "Manual";
            break;
        case 4:
            msg = "G-switch / Deformation";
            break;
        case 8:
            msg = "Automatic";
            break;
        case 0:
        case 2:
        case 3:
        case 5:
        case 6:
        case 7:
        default:
            msg = "Spare";
            break;
        }

        data.setString(msg);

        return data;
    }

    private BeaconDataField getRemainingBatteryCapacity() {
        BeaconDataField data = new BeaconDataField();

        data.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Remaining_Battery);

        int start = 192;
        int end = 193;
        int value = (int) mMessage.getMessageInt(start, end);

        String msg = "";

        // Two bits give four bands, with 3 meaning not available. The default branch leaves an
        // empty string.
        switch (value) {
        case 0:
            msg = "\u2264 33%";
            break;
        case 1:
            msg = "> 33% and \u2264 66%";
            break;
        case 2:
            msg = "> 66%";
            break;
        case 3:
            msg = "N/A";
            break;
        default:
            break;
        }

        data.setString(msg);

        return data;
    }
}
