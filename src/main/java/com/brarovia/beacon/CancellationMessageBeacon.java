/*
 * Decodes a second-generation cancellation message. The shared main-message fields are followed by
 * three rotating fields: the identifier, a raw fixed field, and the method of deactivation.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

import java.util.ArrayList;
import java.util.List;

public class CancellationMessageBeacon extends SecondGenBeacon {

    @Override
    public BeaconDataField[] getBeaconDataFields() {
        // The rotating fields are appended after the main-message fields, so the result lists them
        // in that order.
        List<BeaconDataField> fields = getMainMessageFields();
        fields.addAll(getRotatingDataFields());

        BeaconDataField[] o = new BeaconDataField[fields.size()];
        o = fields.toArray(o);

        return o;
    }

    @Override
    public List<BeaconDataField> getRotatingDataFields() {
        List<BeaconDataField> fields = new ArrayList<BeaconDataField>();

        fields.add(getRotatingFieldIdentifier());
        fields.add(getFixedField());
        fields.add(getMethodOfDeactivation());

        return fields;
    }

    private BeaconDataField getFixedField() {
        BeaconDataField data = new BeaconDataField();

        data.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Fixed_Field);

        // Bits 159–200 are shown as a raw binary string, without interpretation.
        int start = 159;
        int end = 200;
        data.setString(mMessage.getBinaryString(start, end));

        return data;
    }

    private BeaconDataField getMethodOfDeactivation() {
        BeaconDataField data = new BeaconDataField();

        data.setNameResource(R.string.Beacon_Sgb_DataLabel_Beacon_Method_Of_Deactivation);

        int start = 201;
        int end = 202;
        int value = (int) mMessage.getMessageInt(start, end);

        // The numeric code always leads the text. For example, value 2 becomes "(2) Manual". A
        // value outside 0–3 keeps only the bracketed number.
        String msg = "(" + value + ") ";

        switch (value) {
        case 1:
            msg += "Automatic";
            break;
        case 2:
            msg += "Manual";
            break;
        case 0:
        case 3:
            msg += "Spare";
            break;
        default:
            break;
        }

        data.setString(msg);

        return data;
    }
}
