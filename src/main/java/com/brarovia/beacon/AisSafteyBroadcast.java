/*
 * Decodes an AIS safety broadcast into four fields. The last field is six-bit ASCII text whose end
 * bit is computed from the message's byte size, so it is the only field whose bit range varies.
 */
package com.brarovia.beacon;

import com.brarovia.beacontest.R;

/**
 * AIS Safety Broadcast Message
 *
 */
public class AisSafteyBroadcast extends AisBeacon {
    public static final int BUFFER_BITS = 20;
    public static final int DECODE_MESSAGE_ID = 0;
    public static final int DECODE_REPEAT_INDICATOR = 1;
    public static final int DECODE_MMSI = 2;
    public static final int DECODE_SAFETY_MESSAGE = 3;

    @Override
    public BeaconDataField[] getBeaconDataFields() {

        BeaconDataField[] beaconData = new BeaconDataField[4];

        beaconData[DECODE_MESSAGE_ID] = decodeMessageId();
        beaconData[DECODE_REPEAT_INDICATOR] = decodeRepeatIndicator();
        beaconData[DECODE_MMSI] = decodeMmsi();
        beaconData[DECODE_SAFETY_MESSAGE] = decodeSafteyMessage();

        return beaconData;
    }

    private BeaconDataField decodeSafteyMessage() {
        BeaconDataField beaconData = new BeaconDataField();

        int messageLength;
        int end;
        String rawString;

        beaconData.setNameResource(R.string.beacon_data_ais_safety_message);

        // The end bit grows by 8 for each byte. For example, a 10-byte message gives messageLength
        // 5 and end 8 * 5 + 21 = 61, so the text is read from bit 41 to bit 61 and then trimmed.
        messageLength = mMessage.getMessageBytesSize() - 5;
        end = 8 * messageLength + 21;
        rawString = mMessage.getMessageSixBitAscii(41, end);
        beaconData.setString(mMessage.trimSixBitAscii(rawString));

        return beaconData;
    }

    @Override
    public int getProtocolDescriptionId() {
        return R.string.beacon_protocol_description_ais_safety_broadcast;
    }
}
