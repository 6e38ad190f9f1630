package com.brarovia.Gmdss.Encoder;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds AIS message bodies as MSB-first bit strings, field by field, and packs them into byte
 * values 0-255.
 */
public class AisMessage {

    /**
     * The header is 38 bits (6 type, 2 repeat, 30 MMSI). Either layout adds 130 bits, giving 168
     * bits, which is 21 bytes with no padding. Any messageNo other than 18 gets the Class A
     * layout.
     */
    public int[] GeneratePositionReportMessage(int messageNo, int mmsiNo, int navigationStatus, int ROT, int SOG, int COG, double longitude, double latitude, int headingIn) {
        //define variables
        List<String> bitstring = new ArrayList<String>();


        //Add Message bits
        bitstring.add(SetMessageBits(6, messageNo));  //Message ID
        bitstring.add(SetMessageBits(2, 0));  //repeat indicator

        //Add MMSI
        bitstring.add(SetMessageBits(30, mmsiNo));  //user ID  sets MMSI of mobile station

        //Check message type and set according
        if (messageNo == 18) {
            SetupClassBPositionReport(bitstring, SOG, longitude, latitude, COG, headingIn);
        } else {
            SetupClassAPositionReport(bitstring, navigationStatus, ROT, SOG, COG, longitude, latitude, headingIn);
        }

        //join strings and convert to bytes
        StringBuilder strBuild = new StringBuilder();
        for (String s : bitstring) {
            strBuild.append(s);
        }
        String msgString = strBuild.toString();

        //convert binary string to Hex String
        msgString = BinaryStringToHexString(msgString);
        //Convert and return
        return getHexMessageBytes(msgString);
    }

    private void SetupClassBPositionReport(List<String> bitstring, int SOG, double longitude, double latitude, int COG, int headingIn) {
        //generate and add bits
        bitstring.add(SetMessageBits(8, 0));  //Regional Reserved  always set to zero
        bitstring.add(SetMessageBits(10, SOG));  //SOG
        bitstring.add(SetMessageBits(1, 1));  //position accuracy
        // LatlongToInt gives 1/10000-minute units. The 28- and 27-bit two's-complement fields
        // carry the sign.
        bitstring.add(SetMessageBitsSigned(28, LatlongToInt(longitude)));  //longitude
        bitstring.add(SetMessageBitsSigned(27, LatlongToInt(latitude)));  //Latitude
        bitstring.add(SetMessageBits(12, COG));  //cog
        bitstring.add(SetMessageBits(9, headingIn));  //true heading
        bitstring.add(SetMessageBits(6, 54));  //Time stamp
        bitstring.add(SetMessageBits(2, 0));  //reserved bits
        bitstring.add(SetMessageBits(1, 0)); //unit flag
        bitstring.add(SetMessageBits(1, 0)); //Display flag
        bitstring.add(SetMessageBits(1, 1)); //DSC flag
        bitstring.add(SetMessageBits(1, 0)); //Band flag
        bitstring.add(SetMessageBits(1, 0)); //Message 22
        bitstring.add(SetMessageBits(1, 0)); //Assign flag
        bitstring.add(SetMessageBits(1, 1)); // RAIM flag
        bitstring.add(SetMessageBits(1, 0)); //Radio flag
        bitstring.add(SetMessageBits(2, 0)); //reserved bits
        bitstring.add(SetMessageBits(3, 2)); //always the value 2
        bitstring.add(SetMessageBits(14, 723)); //always the value 723

    }

    private void SetupClassAPositionReport(List<String> bitstring, int navigationStatus, int ROT, int SOG, int COG, double longitude, double latitude, int headingIn) {
        //generate and add bits
        bitstring.add(SetMessageBits(4, navigationStatus));  //NavigationStatus
        // Written as 8-bit two's complement, so values outside -128..127 lose their high bits.
        bitstring.add(SetMessageBitsSigned(8, ROT));  //Rate of Turn
        bitstring.add(SetMessageBits(10, SOG));  //SOG
        // From here through the 6-bit field the widths match Class B: 1, 28, 27, 12, 9, 6.
        bitstring.add(SetMessageBits(1, 1));
        bitstring.add(SetMessageBitsSigned(28, LatlongToInt(longitude)));
        bitstring.add(SetMessageBitsSigned(27, LatlongToInt(latitude)));
        bitstring.add(SetMessageBits(12, COG));
        bitstring.add(SetMessageBits(9, headingIn));
        bitstring.add(SetMessageBits(6, 54));
        bitstring.add(SetMessageBits(2, 0));
        bitstring.add(SetMessageBits(3, 0));
        bitstring.add(SetMessageBits(1, 0));
        bitstring.add(SetMessageBits(2, 0));
        bitstring.add(SetMessageBits(3, 2));
        bitstring.add(SetMessageBits(14, 723));
    }

    /**
     * Totals 90 bits. BinaryStringToHexString pads this to 96 bits, 12 bytes.
     */
    public int[] GenerateInterrogationMessage(int msgToRequest, int sourceUserID, int destUserID) {
        String MessageString = "";
        String bodyHex = "";

        //Setting message bits as strings
        List<String> bitstring = new ArrayList<String>();
        bitstring.add(SetMessageBits(6, 15)); //message id
        bitstring.add(SetMessageBits(2, 0)); //repeat bits
        bitstring.add(SetMessageBits(30, sourceUserID)); //UserID requesting info
        bitstring.add(SetMessageBits(2, 0)); //padding
        bitstring.add(SetMessageBits(30, destUserID)); //UserID requesting info from
        bitstring.add(SetMessageBits(6, msgToRequest)); //message numbers to request
        bitstring.add(SetMessageBits(12, 0)); //Empty space
        bitstring.add(SetMessageBits(2, 0)); //cap off message

        //join strings
        StringBuilder builder = new StringBuilder();
        for (String s : bitstring) {
            builder.append(s);
        }
        MessageString = builder.toString();
        bodyHex = BinaryStringToHexString(MessageString);
        //Convert and return
        return getHexMessageBytes(bodyHex);
    }

    /**
     * Totals 72 bits, exactly 9 bytes, so no padding is added.
     */
    public int[] GenerateUTCTimeAndDateInquiry(int sourceUserID, int destUserID) {
        //define variables
        String MessageString = "";
        String bodyHex = "";
        String padding = SetMessageBits(2, 0);

        //Setting message bits as strings
        List<String> bitstring = new ArrayList<String>();
        bitstring.add(SetMessageBits(6, 10)); //message id
        bitstring.add(SetMessageBits(2, 0)); //repeat bits
        bitstring.add(SetMessageBits(30, sourceUserID)); //UserID requesting info
        bitstring.add(padding);  //padding
        bitstring.add(SetMessageBits(30, destUserID)); //UserID requesting info from
        bitstring.add(padding); //empty space

        //join strings
        MessageString = join("", bitstring);

        //convert to hex string
        bodyHex = BinaryStringToHexString(MessageString);

        //Convert and return
        return getHexMessageBytes(bodyHex);
    }

    private String join(String delim, List<String> strings) {
        StringBuilder sb = new StringBuilder();
        for (int i=0; i < strings.size(); i++) {
            sb.append(strings.get(i));
            if (i < (strings.size() -1)) {
                sb.append(delim);
            }
        }
        return sb.toString();
    }


    /**
     * Writes valueIn as binary digits, reads them as a decimal number and zero-pads to
     * messageLength, so (6, 15) gives "001111". A negative value (32 digits) or one wider than the
     * field is not truncated and shifts every later field.
     */
    public static String SetMessageBits(int messageLength, int valueIn)
    {
        //define variables
        String bits = "";

        //convert to binary and parse into string
        bits = String.format(String.format("%%0%dd", messageLength), new BigInteger(Integer.toBinaryString(valueIn)));

        return bits;
    }

    /**
     * Keeps the low messageLength bits of the two's complement: (8, -1) gives "11111111" and (8,
     * 5) gives "00000101". Positive values that are too wide lose their high bits.
     */
    public static String SetMessageBitsSigned(int messageLength, int valueIn)
    {
        //define variables
        String bits = "";

        //convert to binary and parse into string
        bits = Integer.toBinaryString(valueIn);
        bits = bits.substring(Math.max(bits.length() - messageLength, 0));
        bits = String.format("%1$" +messageLength +"s", bits).replace(' ', '0');

        return bits;
    }

    /**
     * Packs hex digit pairs into ints 0-255. An odd final digit becomes a high nibble, so "ABC"
     * gives {0xAB, 0xC0}.
     */
    public int[] getHexMessageBytes(String hexString) {
        // Determine the bit length and remainder of the string.
        int length = hexString.length();
        int lenDiv = length / 2;
        int remainder = length % 2;
        // output array length will be given bit lenth divide by and extra if needed for the remainder
        int[] outputArray = new int[lenDiv + remainder];
        // loop through array two bits at a time
        int index = 0;
        int current = 0;
        while(index < length - 1) {
            current = index / 2;
            // index advances once per digit, so twice per pass.
            outputArray[current] = (Byte.parseByte(hexString.substring(index, ++index), 16) << 4);
            outputArray[current] += Byte.parseByte(hexString.substring(index, ++index), 16);
        }
        if(remainder != 0) {
            // the remainder is always a first bit in a byte (4 leading zeros)
            outputArray[index / 2] = (Byte.parseByte(hexString.substring(index, ++index), 16) << 4);
        }
        return outputArray;
    }

    /**
     * Zero-pads on the right to whole bytes. BigInteger drops leading zeros and the odd-length
     * check restores only one digit, so a leading 0x00 byte is lost. An empty string throws
     * NumberFormatException.
     */
    public String BinaryStringToHexString(String binaryString) {
        //Pad binaryString
        String binaryStringCopy = binaryString;
        if (binaryStringCopy.length() % 8 != 0) {
            binaryStringCopy = AisEncoder.padright(binaryStringCopy,8,"0");
        }
        //convert to big integer then to hex String
        BigInteger converter = new BigInteger(binaryStringCopy,2);
        String HexString = converter.toString(16).toUpperCase();
        //pad hexString
        if ((HexString.length() % 2) != 0) {
            HexString = '0' + HexString;
        }
        //return conversion
        return HexString;
    }

    /**
     * Converts degrees to 1/10000 minute, truncating toward zero: 1.5 gives 900000 and -1.5 gives
     * -900000.
     */
    private int LatlongToInt(double latlong) {
        return (int)(latlong * 10000 * 60);
    }
}
