/*
 * Describes the fixed byte layout of a terminal calibration dump and decodes a raw byte array into
 * a list of labelled values. getDataMapping builds 51 field descriptors in layout order. It then
 * walks them with a running offset, slicing numBytes bytes for each and converting them by type
 * through RadioService.littleEndianToInt. Each entry's list index is its position in the layout,
 * and FwmmDumpVerification reads fields by those indices, so entries must not be reordered or
 * inserted.
 */
package com.brarovia.radiointerface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class HexDumpData {

    public enum Type {UNSIGNED,SIGNED,FLOAT};

    /**
     * Holds the boxed littleEndianToInt result for UNSIGNED and SIGNED entries and a Float for
     * FLOAT entries once getDataMapping fills it; it is null before that.
     */
    public Object value;
    public String desc;
    public Type type;
    /**
     * Width in bytes; it is both the slice length and the amount the running offset advances.
     */
    public  int numBytes;

    HexDumpData(int n, Type t, String d) {
        desc = d;
        type = t;
        numBytes = n;
    }

    /**
     * The layout totals 162 bytes. The thirteen 2-byte header fields fill offsets 0 to 25, then
     * "121 Power Intercept" sits at offset 26, "406 Power Slope" at 50 and the last field at 160.
     * Arrays.copyOfRange pads with zeros past the end of terminalData and throws once an offset
     * exceeds its length, so a short dump gives zero tails or an exception.
     */
    public static ArrayList<HexDumpData> getDataMapping(byte[] terminalData) {
        int offset = 0;

        ArrayList<HexDumpData> dumpData = new ArrayList<>() ;

        dumpData.add(new HexDumpData(2, Type.UNSIGNED, "Serial Number"));
        dumpData.add(new HexDumpData(2,Type.UNSIGNED,"Model"));
        dumpData.add(new HexDumpData(2,Type.UNSIGNED,"Color"));
        dumpData.add(new HexDumpData(2,Type.UNSIGNED,"Special CodesTBD"));
        dumpData.add(new HexDumpData(2,Type.UNSIGNED,"121 Trigger Value"));
        dumpData.add(new HexDumpData(2,Type.UNSIGNED,"243 Trigger Value"));
        dumpData.add(new HexDumpData(2,Type.UNSIGNED,"406 Trigger Value"));
        dumpData.add(new HexDumpData(2,Type.UNSIGNED,"AIS Trigger Value"));
        dumpData.add(new HexDumpData(2,Type.UNSIGNED,"121 Cable Loss Correction"));
        dumpData.add(new HexDumpData(2,Type.UNSIGNED,"243 Cable Loss Correction"));
        dumpData.add(new HexDumpData(2,Type.UNSIGNED,"406 Cable Loss Correction"));
        dumpData.add(new HexDumpData(2,Type.UNSIGNED,"AIS Cable Loss Correction"));
        dumpData.add(new HexDumpData(2,Type.SIGNED,"Frequency Cal Factor"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"121 Power Intercept"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"121 Power Slope "));
        dumpData.add(new HexDumpData(2,Type.SIGNED,"121 Cal Temperature"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"243 Power Intercept"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"243 Power Slope"));
        dumpData.add(new HexDumpData(2,Type.SIGNED,"243 Cal Temperature"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"406 Power Intercept"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"406 Power Slope"));
        dumpData.add(new HexDumpData(2,Type.SIGNED,"406 Cal Temperature"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"AIS Power Intercept"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"AIS Power Slope"));
        dumpData.add(new HexDumpData(2,Type.SIGNED,"AIS Cal Temperature"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"Detector Power Intercept"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"Detector Power Slope"));
        dumpData.add(new HexDumpData(2,Type.SIGNED,"Detector Cal Temperature"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"Frequency Cal PPM"));
        dumpData.add(new HexDumpData(2,Type.SIGNED,"Frequency Cal Temperature"));
        dumpData.add(new HexDumpData(2,Type.UNSIGNED,"Cal Due Date Year minus 2000"));
        dumpData.add(new HexDumpData(2,Type.UNSIGNED,"Cal Due Date Month"));
        dumpData.add(new HexDumpData(2,Type.UNSIGNED,"Cal Due Date Day"));
        // Spans offsets 88 to 105, so the RemCal block that follows starts at offset 106.
        dumpData.add(new HexDumpData(18,Type.UNSIGNED,"Packing Data"));
        // The RemCal entries repeat the block from index 13 to 29 with the same sizes and order.
        dumpData.add(new HexDumpData(4,Type.FLOAT,"RemCal 121 Power Intercept"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"RemCal 121 Power Slope "));
        dumpData.add(new HexDumpData(2,Type.SIGNED,"RemCal 121 Cal Temperature"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"RemCal 243 Power Intercept"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"RemCal 243 Power Slope"));
        dumpData.add(new HexDumpData(2,Type.SIGNED,"RemCal 243 Cal Temperature"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"RemCal 406 Power Intercept"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"RemCal 406 Power Slope"));
        dumpData.add(new HexDumpData(2,Type.SIGNED,"RemCal 406 Cal Temperature"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"RemCal AIS Power Intercept"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"RemCal AIS Power Slope"));
        dumpData.add(new HexDumpData(2,Type.SIGNED,"RemCal AIS Cal Temperature"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"RemCal Detector Power Intercept"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"RemCal Detector Power Slope"));
        dumpData.add(new HexDumpData(2,Type.SIGNED,"RemCal Detector Cal Temperature"));
        dumpData.add(new HexDumpData(4,Type.FLOAT,"RemCal Frequency Cal PPM"));
        dumpData.add(new HexDumpData(2,Type.SIGNED,"RemCal Frequency Cal Temperature"));

        for (HexDumpData hexDumpData : dumpData) {
            if (hexDumpData.type == Type.UNSIGNED) {
                hexDumpData.value = RadioService.littleEndianToInt(Arrays.copyOfRange(terminalData, offset, offset + hexDumpData.numBytes), false);
            }
            else if (hexDumpData.type == Type.SIGNED) {
                hexDumpData.value = RadioService.littleEndianToInt(Arrays.copyOfRange(terminalData, offset, offset + hexDumpData.numBytes), true);
            }
            else if (hexDumpData.type == Type.FLOAT) {
                // The four bytes are taken as an int bit pattern and reinterpreted as an IEEE 754
                // single, so no numeric conversion happens.
                hexDumpData.value = Float.intBitsToFloat(RadioService.littleEndianToInt(Arrays.copyOfRange(terminalData, offset, offset + hexDumpData.numBytes), true));
            }
            // The offset advances for every entry, whatever its type, keeping later fields
            // aligned.
            offset += hexDumpData.numBytes;
        }
        return dumpData;
    }

    public String toString() {
        // Locale.US fixes how float values are printed whatever the device locale; a null value
        // prints as "null".
        return String.format(Locale.US, "%s:%s\n",desc,value);
    }
}
