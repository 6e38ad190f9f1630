package com.brarovia.Gmdss.Encoder;

import android.util.Log;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds AIS transmit frames as hex (training sequence, flag, bit-stuffed body with CRC, flag) and
 * unpacks received frames. bitCount is overwritten by every binary-to-hex conversion, so a count
 * read from an instance is only valid until its next conversion.
 */
public class AisEncoder {

    final private static String TAG = "AisEncoder";

    /**
     * Frames whose decoded type is not listed here are treated as CW measurements by
     * isAisCwMeasurement, and formatHexString discards them.
     */
    private final ArrayList<Integer> acceptedAisMessageTypes = new ArrayList<Integer>() {{
        add(1); // Position Report Class A
        add(2); // Position Report Class A (Assigned schedule)
        add(3); // position Report Class A (Response to interrogation)
        add(4); // Base station report
        add(5); // Static and Voyage Related Data
        add(11); // UTC/Date Response
        add(14); // Safety Related Broadcast Message
        add(18); // Standard Class B equipment position report
        add(24); // Static data report
    }};

    /**
     * Unpadded length in bits of the last string given to BinaryStringToHexString on this
     * instance. After an encode this covers training, flags and the stuffed body.
     */
    private int bitCount;

    // generate a position report in binary format and output ASCII hex
    public String GeneratePositionReportMessage(int messageId, int userId, int navigationStatus, int ROT, int SOG, int COG, double longitude, double latitude, int trueHeading)
    {
        // Returns the whole frame as hex. Afterwards getBitCount gives the frame length before it
        // was zero-padded to a whole byte.
        AisMessage msg = new AisMessage();
        bitCount = 0; //reset the bit count before encoding

        int[] Body = msg.GeneratePositionReportMessage(messageId, userId, navigationStatus, ROT, SOG, COG, longitude, latitude, trueHeading);
        return EncodeData(Body);
    }

    /**
     * Each hex digit becomes exactly four bits with its leading zeros kept: "A3" gives "10100011"
     * and "0" gives "0000". A non-hex character makes BigInteger throw NumberFormatException.
     */
    public static String HexStringToBinaryString(String hexStr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hexStr.length(); i = i + 1) {
            sb.append(padLeft(new BigInteger(hexStr.substring(i, i + 1), 16).toString(2), 4));
        }
        return sb.toString();
    }

    /**
     * Pads to a multiple of n, not to length n. With n=4, "1" gives "0001" and a 5-character
     * string grows to 8 characters. An empty string stays empty.
     */
    public static String padLeft(String s, int n) {
        while (s.length() % n != 0) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * Null or empty input comes back unchanged and leaves bitCount as it was. Otherwise bitCount
     * takes the length before any padding or truncation.
     */
    public String BinaryStringToHexString(String binaryString, boolean enforceByteMultiple) {
        String HexValue = binaryString;
        if (binaryString != null && !binaryString.equals("")) {
            //define string buffer to hold string bits
            StringBuilder sb = new StringBuilder(binaryString.length() / 8 + 1);
            bitCount = binaryString.length();
            // check if binaryString is a multiple of 8
            int topPad = binaryString.length() % 8;
            // A partial last byte is zero-padded when enforceByteMultiple is set and dropped when
            // it is not, so 13 bits give two bytes or one byte.
            if (topPad != 0) {
                if(enforceByteMultiple) {
                    binaryString = AisEncoder.padright(binaryString, 8, "0");
                } else {
                    binaryString = binaryString.substring(0, binaryString.length()-topPad);
                }
            }
            int index = 0;
            while (index < binaryString.length()) {
                // Grab the next 8 bits.
                String binary = binaryString.substring(index, index + 8);
                // Convert them to an int.
                int bitValue = Integer.parseInt(binary, 2);
                // Convert from an int to String of hex characters.
                String hexVal = String.format("%02X", bitValue);
                sb.append(hexVal);
                index += 8;
            }
            // return the converted string
            HexValue = sb.toString();
        }
        return HexValue;
    }

    //function to pad right
    public static String padright(String s, int n, String c) {
        // Appends c until the length is a multiple of n. An empty s stays empty.
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() % n != 0) {
            sb.append(c);
        }
        return sb.toString();
    }

    //Function to convert Integer array to hex string
    public static String IntArrayToHexString(int[] values) {
        // %02X gives two digits only for values 0-255. Larger values widen, and negative values
        // print as eight digits, so the bytes after them no longer line up.
        StringBuilder sb = new StringBuilder(values.length * 2);
        for (int val : values) {
            sb.append(String.format("%02X", val));
        }
        return sb.toString().toUpperCase();
    }

    //function to convert hex strings to unsigned int array
    public static int[] HexStringToIntArray(String hexString) {
        //hex string must have an even length
        if (hexString.length() % 2 != 0) {
            // checkSumCrc turns this null into false. formatBeaconMessage passes it on to
            // FlipBits, which throws NullPointerException.
            return null;
        } else {
            int[] output = new int[hexString.length() / 2];

            for (int i = 0; i < output.length; i++) {
                output[i] = Integer.parseInt(hexString.substring(i * 2, (i * 2) + 2), 16);
            }
            return output;
        }
    }

    /**
     * CRC-16 with polynomial 0x1021, start value 0xFFFF, processed MSB first, with the result
     * inverted. It is returned as {high byte, low byte}, each in 0-255.
     */
    public int[] calculateCRC(int[] data) {
        int crc = 0xFFFF; // initial value
        int polynomial = 0x1021; // 0001 0000 0010 0001  (0, 5, 12)

        for (int byteIndex = 0; byteIndex < data.length; byteIndex++) {
            // The register is not masked inside the loop. Bits above 16 pile up from the left
            // shifts but never reach bit 15, the only bit tested, and the final mask drops them.
            crc ^= data[byteIndex] << 8;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x8000) > 0)
                    crc = (crc << 1) ^ polynomial;
                else
                    crc = (crc << 1);
            }
        }
        int[] results = {0, 0};
        crc = ((~crc) & 0xffff); //invert the bytes and chop off the extra Fs
        byte[] a = {(byte) (crc >> 8), (byte) (crc & 0xff)};//build 2 bytes of return value
        results[0] = (a[0] & 0xff);
        results[1] = (a[1] & 0xff);
        return results;
    }

    //Function to append two integer arrays together
    private int[] CombineIntArray(int[] A, int[] B) {
        int aLen = A.length;
        int bLen = B.length;
        int[] C = Arrays.copyOf(A, aLen + bLen);
        System.arraycopy(B, 0, C, aLen, bLen);
        return C;
    }

    /**
     * Layout is the channel byte, then bitCount as two little-endian bytes, then the hex message
     * as bytes. A bitCount above 65535 loses its upper bits.
     */
    public byte[] BuildTxByteArray(int FrequencyChannelNumber, int bitCount, String aisMsg) {
        byte[] aisMsgInByteArray = StringToByteArray(aisMsg);
        byte[] txAisMsg = new byte[aisMsgInByteArray.length + 3];
        txAisMsg[0] = (byte)(FrequencyChannelNumber & 0xFF);
        txAisMsg[1] = (byte)(bitCount & 0xFF);
        // Example: bitCount 300 (0x012C) gives bytes 0x2C, 0x01.
        txAisMsg[2] = (byte)((bitCount & 0xFF00) >>> 8);
        System.arraycopy(aisMsgInByteArray, 0, txAisMsg, 3, aisMsgInByteArray.length);

        return txAisMsg;
    }

    /**
     * Types 3, 5, 18 and 24 are requested with an interrogation (type 15), and 11 gets a UTC/date
     * inquiry. Any other number returns "" and leaves bitCount at 0.
     */
    public String GenerateMessageRequest(int messageNo, int sourceUserID, int destUserID) {

        int[] message = {};
        AisMessage msg = new AisMessage();
        bitCount = 0; //reset the bit count before encoding

        switch (messageNo) {
            case 3:  //AIS Message a - Position report message type 1-3
                message = msg.GenerateInterrogationMessage(messageNo, sourceUserID, destUserID);
                break;
            case 5:
                message = msg.GenerateInterrogationMessage(messageNo, sourceUserID, destUserID);
                break;
            case 11:
                message = msg.GenerateUTCTimeAndDateInquiry(sourceUserID, destUserID);
                break;
            case 18:
                message = msg.GenerateInterrogationMessage(messageNo, sourceUserID, destUserID);
                break;
            case 24:
                message = msg.GenerateInterrogationMessage(messageNo, sourceUserID, destUserID);
                break;
            default:
                return "";
        }

        return EncodeData(message);
    }

    /**
     * Order matters here. Bytes are bit-reversed before the CRC, so the CRC covers the reversed
     * bytes and is appended unreversed. Only body and CRC are stuffed, since stuffing would break
     * the flag's six ones. A position report gives 21 + 2 bytes, 184 bits before stuffing, so the
     * frame is at least 24 + 8 + 184 + 8 = 224 bits.
     */
    private String EncodeData(int[] message) {
        String hexcharacters = "";
        hexcharacters = GenerateTrainingSequence() + GenerateStartEndFlag();

        String binaryString = "";
        //reverse the bit orders
        message = FlipBits(message);
        //add crc
        message = AddCRC(message);
        //Add Stuffed Bits
        binaryString = AddBitstuffData(message);
        hexcharacters += binaryString;
        //Add end flag
        hexcharacters += GenerateStartEndFlag();
        //Format Hex again
        hexcharacters = BinaryStringToHexString(hexcharacters, true);

        return hexcharacters;
    }

    //add CRC-CCITT by normal method
    private int[] AddCRC(int[] message) {
        //calculate CRC
        int[] crcArray = calculateCRC(message);

        //append CRC to messages
        message = CombineIntArray(message, crcArray);

        return message;
    }

    //Generate training sequence
    public String GenerateTrainingSequence() {
        // Twenty-four alternating bits. isAisCwMeasurement requires the start flag no later than
        // bit 40 and checks that the bits before it alternate.
        return "010101010101010101010101";
    }

    public String GenerateStartEndFlag() {
        return "01111110";
    }

    //Function to Bit stuff data wrapper
    private String AddBitstuffData(int[] data) {
        return BitstuffData(data);
    }

    /**
     * Reverses the bit order inside each byte and keeps the byte order. Reverse sign-extends, so
     * the mask is required: 0x01 reverses to -128, and masking gives 0x80.
     */
    private static int[] FlipBits(int[] hexarray) {
        int[] convertedarray = new int[hexarray.length];
        for (int i = 0; i < hexarray.length; i++) {
            //do a bitwise operation on the value and mask it to 8 bits
            convertedarray[i] = (Reverse(hexarray[i])) & 0xff;
        }
        return convertedarray;
    }

    //Function to convert a format byte string to byte array
    public static byte[] StringToByteArray(String s) {
        // An odd length throws StringIndexOutOfBoundsException on the missing second digit. A
        // non-hex character gives digit -1 and a wrong byte.
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    //Convert hex character to digit
    private static int GetHexVal(char hex) {
        return Character.digit(hex, 16);
    }

    public int getBitCount() {
        return bitCount;
    }

    //Function to BitStuff data
    private String BitstuffData(int[] data) {
        // After five consecutive ones a 0 is inserted and the count restarts, so 01111110 becomes
        // 011111010.
        String htmp = IntArrayToHexString(data);
        StringBuilder stuffeddata = new StringBuilder();
        String binarystring = HexStringToBinaryString(htmp);
        int bitcount = 0;
        char bit;
        for (int i = 0; i < binarystring.length(); i++) {
            bit = binarystring.charAt(i);
            if (bit == '1') {
                bitcount++;
                if (bitcount < 5) {
                    stuffeddata.append(bit);
                } else if (bitcount == 5) {
                    stuffeddata.append(bit);
                    stuffeddata.append('0');
                    bitcount = 0;
                }
            } else {
                //anything but a 1
                stuffeddata.append(bit);
                bitcount = 0;
            }
        }
        return stuffeddata.toString();
    }

    //function to check the crc
    public boolean checkSumCrc(String message) {
        // Odd-length input gives null here, which the overload turns into false.
        int[] intMessage = HexStringToIntArray(message);
        return checkSumCrc(intMessage);
    }

    /**
     * Runs calculateCRC's register over the data plus its appended CRC, without the final
     * inversion. Every intact frame leaves the fixed value 0x1D0F, so the CRC need not be split
     * off first.
     */
    public boolean checkSumCrc(int[] bytes) {
        if (bytes == null || bytes.length == 0) {
            //return false if there is nothing to check
            return false;
        }
        //defining crc values
        int crc = 0xFFFF; // initial value
        int polynomial = 0x1021; // 0001 0000 0010 0001  (0, 5, 12)

        //calculate crc
        for (int byteIndex = 0; byteIndex < bytes.length; byteIndex++) {
            crc ^= bytes[byteIndex] << 8;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x8000) > 0)
                    crc = (crc << 1) ^ polynomial;
                else
                    crc = (crc << 1);
            }
        }
        crc = (crc & 0xFFFF);
        crc = Integer.parseInt(Integer.toHexString(crc), 16);
        int expectedCRC = 0x1D0F;
        //return bool
        return (crc == expectedCRC);
    }

    /**
     * Reverses the bits within each byte of a hex string, so "01" becomes "80". An odd-length
     * message throws NullPointerException in FlipBits.
     */
    public static String formatBeaconMessage(String message) {
        //convert to int array
        int[] xmlmessagebytearray = HexStringToIntArray(message);
        //reverse message
        xmlmessagebytearray = FlipBits(xmlmessagebytearray);
        //convert back to hex string
        return IntArrayToHexString(xmlmessagebytearray);
    }

    /**
     * Returns true when the frame must be discarded: no flag, a flag starting after bit 40,
     * non-alternating bits before the flag, or an unlisted type. Empty input makes charAt throw,
     * and so does a flag followed by fewer than eight bits. formatHexString calls this outside its
     * try, so these exceptions reach its caller.
     */
    private boolean isAisCwMeasurement(String hexMessage) {
        String binary = HexStringToBinaryString(hexMessage);
        // Flags must be within the frame.
        char lastBit = binary.charAt(0);
        int firstFlagOffset = binary.indexOf(GenerateStartEndFlag());
        if (firstFlagOffset == -1 || firstFlagOffset > 32 + 8) {
            return true;
        }
        // Bits before the start flag must alternate (training sequence).
        for (int i = 1; i < firstFlagOffset; i++) {
            char bit = binary.charAt(i);
            if (bit == lastBit) {
                return true;
            }
            lastBit = binary.charAt(i);
        }
        // The message type is read from the byte following the start flag.
        int firstSlot = firstFlagOffset + GenerateStartEndFlag().length();
        // Reversing puts the byte back in message order. Adding it shifted left by 8, then
        // shifting right by 2, rotates it right by two. The 6-bit type lands in bits 0-5 and the
        // repeat indicator in bits 6-7. Wire bits 00100000 reverse to 0x04 and give type 1. A
        // nonzero repeat indicator gives 64 or more, and negative results from Reverse give 32 or
        // more; both are outside the list.
        int aisMessageType = Reverse(Integer.parseInt(binary.substring(firstSlot, firstSlot + 8), 2));
        aisMessageType = aisMessageType + (aisMessageType << 8);
        aisMessageType = 0xFF & (aisMessageType >> 2);
        return !acceptedAisMessageTypes.contains(aisMessageType);
    }

    /**
     * Returns "" for discarded frames or when no start flag exists. With a start flag but no end
     * flag, the whole input is returned repacked as hex, training and stuffing included. Both
     * conversions overwrite bitCount.
     */
    public String formatHexString(String hexMessage) {

        String formatedAisPacket = "";

        // check to see if message is AIS CW measurement (throw out)
        if (isAisCwMeasurement(hexMessage)) {
            return "";
        }

        //convert hex message to binary
        String binaryString = HexStringToBinaryString(hexMessage);

        try {
            String startFlag = GenerateStartEndFlag();
            int indexOfStartFlag = binaryString.indexOf(startFlag) ;
            int indexOfEndFlag = binaryString.indexOf(startFlag, indexOfStartFlag + startFlag.length());
            //check that both flags are present
            if (indexOfStartFlag == -1) {
                return "";
            }
            else if (indexOfEndFlag == -1) {
                return BinaryStringToHexString(binaryString, true);
            }

            //strip flags and fill
            binaryString = binaryString.substring(indexOfStartFlag + startFlag.length(), indexOfEndFlag);

            // The stuffed bits between the flags are zero-padded to whole bytes here. After
            // destuffing, the leftover partial byte is dropped.
            binaryString = BinaryStringToHexString(binaryString, true);

            //Debit stuff data and fill
            formatedAisPacket = DebitstuffData(binaryString);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            // On any exception the caller gets a string of binary digits, not hex.
            return binaryString;
        }
        return formatedAisPacket;
    }

    //Function to DeBit stuff data and fill data
    public String DebitstuffData(String hexString) {
        //define variables
        StringBuilder stuffeddata = new StringBuilder();
        // The bit after five consecutive ones is skipped without checking that it is 0. This
        // undoes BitstuffData, so 011111010 becomes 01111110.
        String binarystring = HexStringToBinaryString(hexString);
        int bitcount = 0;
        Boolean skipNext = false;
        char bit;
        //loop through the binary string
        for (int i = 0; i < binarystring.length(); i++) {
            if (skipNext) {
                skipNext = false;
                continue;
            }
            //grab current char
            bit = binarystring.charAt(i);
            if (bit == '1') {  //if 1 start counting
                bitcount++;
                //the bit after five ones in a row is a stuffed zero
                if (bitcount < 5) {
                    stuffeddata.append(bit);
                } else if (bitcount == 5) {
                    stuffeddata.append(bit);
                    skipNext = true;
                    bitcount = 0;
                }
            } else {
                //anything but a 1
                stuffeddata.append(bit);
                bitcount = 0;
            }
        }//end for loop;

        // Trailing bits that do not fill a whole byte are dropped.
        return BinaryStringToHexString(stuffeddata.toString(), false);
    }

    /**
     * Mirrors the low 8 bits and ignores any higher bits. The byte cast makes results 0x80-0xFF
     * negative, so callers mask them with 0xff.
     */
    public static int Reverse(int txbyte) {
        int n = 0;
        for (int i = 0; i < 8; i++) {
            if ((txbyte & (1 << i)) != 0) n |= (1 << (7 - i));
        }
        return (byte) n;
    }

}
