/*
 * Turns received data into the matching Beacon subclass. Each create method wraps the input in a
 * BeaconMessage, checks it (first-generation BCH code arrays, a single second-generation BCH code,
 * or an AIS CRC via AisEncoder), picks a subclass from the protocol type, rotating field or AIS
 * message id, falls back to an error beacon when the check fails, and then attaches the message
 * and hex to the new instance. The static helpers expand hex to a string of 4-bit groups so the
 * second-generation preamble (the first 50 bits) and message body (bits 50 to 299) can be sliced
 * out.
 */
package com.brarovia.beacon;

import com.brarovia.Gmdss.Encoder.AisEncoder;

import java.util.Arrays;

public class BeaconFactory
{
    /**
     * A failed check still yields a beacon, an ErrorSecondGenBeacon carrying the same message and
     * hex. The preamble hex is attached only when non-empty, so getPreamble and
     * verifySecondGenMessage see null otherwise.
     */
    public static SecondGenBeacon create406SecondGenBeacon(final String hex, final String fullHexMsg)
    {
        BeaconMessage message = new BeaconMessage();
        message.setMessage(hex);

        SecondGenBeacon beacon;
        if (BeaconFactory.verify406SecondGenMessage(message)) {
            beacon = BeaconFactory.decode406SecondGenBeaconType(message);
        }
        else {
            beacon = new ErrorSecondGenBeacon();
        }
        if (fullHexMsg != null && !fullHexMsg.isEmpty()) {
            beacon.setFullHexWithPreamble(fullHexMsg);
        }
        beacon.setMessage(message);
        beacon.setFullHex(hex);
        return beacon;
    }

    public static Beacon createMeasurementBeacon()
    {
        return new MeasurementBeacon();
    }

    public static Beacon createUmodulatedBeacon()
    {
        return new UnmodulatedBeacon();
    }

    /**
     * Full hex is taken from message.toString(), not from the hex argument.
     */
    public static Beacon create406Beacon(final String hex) {
        BeaconMessage message = new BeaconMessage();
        message.setMessage(hex);

        Beacon beacon;
        if (BeaconFactory.verifyMessage(message)) {
            beacon = BeaconFactory.decodeBeaconType(message);
        }
        else {
            beacon = new ErrorBeacon();
        }

        beacon.setMessage(message);
        beacon.setFullHex(message.toString());
        return beacon;
    }

    /**
     * Null or empty data gives an AisUnmodulatedBeacon with an empty message. Data passing the CRC
     * is reformatted by AisEncoder before decoding, while failing data is stored raw in an
     * AisErrorBeacon.
     */
    static public Beacon createAisBeacon(final String data)
    {
        BeaconMessage message = new BeaconMessage();
        Beacon beacon = null;
        if (data == null || data.isEmpty()) {
            beacon = new AisUnmodulatedBeacon();
        }
        else {
            if (verifyAisMessage(data)) {
                String formattedMsg = AisEncoder.formatBeaconMessage(data);
                message.setMessage(formattedMsg);
                beacon = decodeAISBeaconType(message);
            }
            else {
                message.setMessage(data);
                beacon = new AisErrorBeacon();
            }
        }

        beacon.setMessage(message);
        beacon.setFullHex(message.toString());
        return beacon;
    }

    /**
     * Does not check the CRC itself: a crcResult of 99 selects AisErrorBeacon and any other value
     * decodes the type. Empty input returns early with no message or hex attached.
     */
    static public  Beacon createVerifiedAisBeacon(final String hexData, final Integer crcResult)
    {
        BeaconMessage message = new BeaconMessage();
        Beacon beacon = null;
        if (hexData == null || hexData.isEmpty()) {
            return new AisUnmodulatedBeacon();
        }
        else {
            message.setMessage(hexData);
            if (crcResult == 99) {
                beacon = new AisErrorBeacon();
            } else {
                beacon = decodeAISBeaconType(message);
            }
        }

        beacon.setMessage(message);
        beacon.setFullHex(message.toString());
        return beacon;
    }

    static private Beacon decodeAISBeaconType(final BeaconMessage message)
    {
        // Message ids 1 to 3 share the position report class and 4 and 11 the base station class;
        // any id not listed becomes AisUnknownBeacon.
        int msgId = message.getMessageType();
        switch (msgId)
        {
            case 1:
            case 2:
            case 3:
                return new AisPositionReport();

            case 4:
            case 11:
                return new AisBaseStationReport();

            case 5:
                return new AisStaticAndVoyage();

            case 14:
                return new AisSafteyBroadcast();

            case 18:
                return new AisPositionReportClassB();

            case 24:
                return new AisStaticDataReport();

            default:
                return new AisUnknownBeacon();
        }
    }

    /**
     * The length check runs first so BCH codes are only computed for a full-length message; the
     * check passes only if the received and calculated arrays match element by element.
     */
    private static boolean verifyMessage(final BeaconMessage message) {
        if (!message.hasValidMessageLength()) {
            return false;
        }

        int[] msgBchCodes = message.getBCHCodes();
        int[] calculatedBchCodes = message.calculateBCHCodes();

        return Arrays.equals(msgBchCodes, calculatedBchCodes);
    }

    public static boolean verifyAisMessage(final String data)
    {
        if (data == null) {
            return false;
        }
        AisEncoder encoder = new AisEncoder();
        return encoder.checkSumCrc(data);
    }

    /**
     * Several protocol types share one subclass; any type not listed here gets ErrorBeacon.
     */
    private static Beacon decodeBeaconType(final BeaconMessage message)
    {
        BeaconProtocolType protocolType = message.getProtocolType();
        switch (protocolType) {
            case ORBITOGRAPHY_LOCATION:
            case ORBITOGRAPHY_USER:
                return new OrbitographyBeacon();

            case AVIATION_USER_ELT:
                return new AviationUserBeacon();

            case MARITIME_USER:
                return new MaritimeUserBeacon();

            case RADIO_CALL_SIGN_USER:
                return new RadioCallsignBeacon();

            case TEST_USER:
                return new TestUserBeacon();

            case SERIAL_USER_ELT:
            case SERIAL_USER_ELT_24BIT:
            case SERIAL_USER_EPIRB_MANUAL:
            case SERIAL_USER_EPIRB_AUTOMATIC:
            case SERIAL_USER_ELT_OP:
            case SERIAL_USER_PLB:
                return new SerialUserBeacon();

            case NATIONAL_USER:
                return new NationalUserBeacon();

            case STANDARD_LOCATION_ELT_SERIAL:
            case STANDARD_LOCATION_ELT_24BIT:
            case STANDARD_LOCATION_ELT_OP:
            case STANDARD_LOCATION_EPIRB_MMSI:
            case STANDARD_LOCATION_EPIRB_SERIAL:
            case STANDARD_LOCATION_PLB_SERIAL:
            case STANDARD_LOCATION_SASS:
            case STANDARD_LOCATION_TEST:
                return new StandardLocationBeacon();

            case NATIONAL_LOCATION_ELT:
            case NATIONAL_LOCATION_EPIRB:
            case NATIONAL_LOCATION_PLB:
            case NATIONAL_LOCATION_TEST:
                return new NationalLocationBeacon();

            case RLS_LOCATION_ELT:
            case RLS_LOCATION_EPIRB:
            case RLS_LOCATION_PLB:
            case RLS_LOCATION_EPIRB_1:
            case RLS_LOCATION_EPIRB_2:
            case RLS_LOCATION_TEST:
                return new ReturnLinkBeacon();

            case ELT_LOCATION_24BIT:
            case ELT_LOCATION_OP:
            case ELT_LOCATION_SERIAL:
            case ELT_LOCATION_TEST:
            case ELT_LOCATION_FUTURE_USE:
                return new EltLocationBeacon();

            default:
                return new ErrorBeacon();
        }
    }

    /**
     * Second-generation messages carry one BCH value, compared as a plain int after the length
     * check.
     */
    private static boolean verify406SecondGenMessage(final BeaconMessage message) {
        if (!message.hasValidSecondGenMessageLength()) {
            return false;
        }

        int msgBchCode = message.getSecondGenBCHCode();
        int calculatedBchCode = message.calculateSecondGenBCHCode();

        return msgBchCode == calculatedBchCode;
    }

    private static SecondGenBeacon decode406SecondGenBeaconType(final BeaconMessage message)
    {
        // The rotating field value indexes values() by ordinal, so the enum's constant order must
        // match the encoded field numbers.
        SecondGenRotatingFieldType[] fieldTypes = SecondGenRotatingFieldType.values();
        SecondGenRotatingFieldType fieldType = fieldTypes[message.getSecondGenRotatingField()];
        switch (fieldType) {
            case OBJECTIVE_REQUIREMENTS:
                return new ObjectiveRequirementsBeacon();

            case NATIONAL_USE:
                return new NationalUseBeacon();

            case ELT_IN_FLIGHT_EMERGENCY:
                return new EltInFlightEmergencyBeacon();

            case CANCELLATION_MESSAGE:
                return new CancellationMessageBeacon();

            case RLS:
                return new RlsBeacon();

            case SPARE_4:
            case SPARE_5:
            case SPARE_6:
            case SPARE_7:
            case SPARE_8:
            case SPARE_9:
            case SPARE_10:
            case SPARE_11:
            case SPARE_12:
            case SPARE_13:
            case SPARE_14:
                return new SpareSecondGenBeacon();

            default:
                return new ErrorSecondGenBeacon();
        }
    }

    public static String getSecondGenMessageData(final String hex)
    {
        StringBuilder out = new StringBuilder();

        // These two marker strings mean there is no data and return null before any hex parsing.
        if (hex.equals("N/A") || hex.equals("ERROR")) {
            return null;
        }

        for (Character ch : hex.toCharArray()) {
            // Each hex digit becomes exactly four bits, zero-padded on the left: '3' gives "11",
            // padded to "0011", and 'A' gives "1010".
            int val = Integer.parseInt(Character.toString(ch), 16);
            out.append(String.format("%4s", Integer.toString(val, 2)).replace(' ', '0'));
        }
        // Keeps bits 50 to 299, 250 bits, which binaryStringToHexString pads to 252 bits and
        // returns as 63 hex digits; a shorter input keeps everything after bit 50, and 50 bits or
        // fewer give null.
        if (out.length() >= 300 ) {
            String binstr = out.substring(50, 300);
            return binaryStringToHexString(binstr);
        }
        else if (out.length() > 50) {
            String binstr = out.substring(50, out.length());
            return binaryStringToHexString(binstr);
        }
        else {
            return null;
        }
    }

    public static String getSecondGenPreambleData(final String hex) {
        StringBuilder out = new StringBuilder();

        if (hex.equals("N/A") || hex.equals("ERROR")) {
            return null;
        }

        for (Character ch : hex.toCharArray()) {
            int val = Integer.parseInt(Character.toString(ch), 16);
            out.append(String.format("%4s", Integer.toString(val, 2)).replace(' ', '0'));
        }
        // Returns the first 50 bits as a binary digit string, not hex; shorter input returns all
        // its bits, and an empty hex string gives null.
        if (out.length() >= 50 ) {
            return out.substring(0, 50);
        }
        else if (out.length() > 0) {
            return out.substring(0, out.length());
        }
        else {
            return null;
        }

    }

    /**
     * An empty input is returned as is.
     */
    public static String binaryStringToHexString(final String binaryStringParam) {
        if (binaryStringParam.isEmpty()) {
            return binaryStringParam;
        }

        StringBuilder out = new StringBuilder(binaryStringParam.length()/4 + 1);
        String binaryString = binaryStringParam;

        // Right-pads with zeros to a multiple of four, so "101" becomes "1010" and converts to
        // "a".
        if ((binaryString.length() % 4) != 0) {
            int padWith0Len = (binaryString.length() / 4 + 1) * 4;
            binaryString = String.format("%-" + padWith0Len + "s", binaryString).replace(' ', '0');
        }

        for (int i = 0; i < binaryString.length(); i += 4) {
            // Four bits range from 0 to 15, so they fit a byte; each becomes one lowercase hex
            // digit.
            int hexint = Byte.parseByte(binaryString.substring(i, i + 4), 2);
            out.append(String.format("%01x", hexint));
        }

        return out.toString();
    }



}
