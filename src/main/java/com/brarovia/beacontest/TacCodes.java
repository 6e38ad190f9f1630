/*
 * Loads a lookup table from a line-based text stream, mapping integer codes to a manufacturer and
 * its models, and keeps it in one process-wide instance. After a header line, each entry is a code
 * line, a manufacturer line and model lines closed by "*"; "$" or the end of the stream ends the
 * data. A version appears either as an empty line followed by "version N" or as "version N"
 * followed by "*". Only the first get call creates the instance, so get(InputStream) must run
 * before get(); otherwise the empty table is kept. getStreamVersion reads only the version and
 * leaves the singleton untouched.
 */
package com.brarovia.beacontest;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class TacCodes {
    private HashMap<Integer, TacData> mCodeTable = new HashMap<Integer, TacData>();
    private float mVersion = 0;
    private static TacCodes sTacCodes = null;

    private TacCodes() {
        // Constructor exists so that getTacData() won't throw null pointer exceptions
    }

    // Private constructor reads codes from InputStream into the code table
    private TacCodes(InputStream codes) {
        try {
            BufferedReader tacDataReader = new BufferedReader(new InputStreamReader(codes));
            // The first line is a header
            tacDataReader.readLine();
            // For example, the lines "12345", "Maker", "Model A", "*" store code 12345 with one
            // model. Codes are parsed as decimal, so a line such as "1A2B" is dropped after its
            // models are read.
            for (String hexString = tacDataReader.readLine(); hexString != null && !hexString.equals("$"); hexString = tacDataReader.readLine()) {
                if (hexString.equals("*")) {
                    continue;
                }
                String data = tacDataReader.readLine();
                if (data == null) {
                    continue;
                }
                // Substring from 8 skips the eight characters of "version ". A number that fails
                // to parse leaves the version at 0.
                if (hexString.equals("") && data.startsWith("version ")) {
                    try {
                        mVersion = Float.parseFloat(data.substring(8));
                    } catch (NumberFormatException e) {
                        mVersion = 0;
                    }
                } else if (hexString.startsWith("version ") && data.equals("*")) {
                    try {
                        mVersion = Float.parseFloat(hexString.substring(8));
                    } catch (NumberFormatException e) {
                        mVersion = 0;
                    }
                } else if (!data.equals("*")) {
                    TacData tacData = new TacData();
                    tacData.setManufacturer(data);
                    data = tacDataReader.readLine();
                    while (data != null && !data.equals("*")) {
                        tacData.addModel(data);
                        data = tacDataReader.readLine();
                    }
                    try {
                        // If a code appears twice, the later entry replaces the earlier one.
                        mCodeTable.put(Integer.parseInt(hexString), tacData);
                    } catch (NumberFormatException e) {
                        // Do nothing
                    }
                }
            }
            codes.close();
        } catch (Exception e) {
            // Any read error discards everything parsed so far, leaving an empty table and version
            // 0.
            Log.e("TacCodes", "TacCode file contains errors", e);
            mCodeTable = new HashMap<Integer, TacData>();
            mVersion = 0;
            try {
                codes.close();
            } catch (Exception closeEx) {
                // Do nothing
            }
        }
    }

    /**
     * Returns null for an unknown code, and for every code on the empty instance from get().
     */
    public TacData getTacData(int tac) {
        return mCodeTable.get(tac);
    }

    // Version read from the code file, 0 if none was found.
    public float getVersion() {
        return mVersion;
    }

    // Get an already instantiated TacCodes object
    public static TacCodes get() {
        if (sTacCodes == null) {
            sTacCodes = new TacCodes();
        }
        return sTacCodes;
    }

    // Get a TacCodes object, instantiating it with input stream tacCodes
    public static TacCodes get(InputStream tacCodes) {
        if (sTacCodes == null) {
            sTacCodes = new TacCodes(tacCodes);
        }
        return sTacCodes;
    }

    // Reads only the version of a code file.
    // Do not instantiate. Returns 0 on error.
    public static float getStreamVersion(InputStream codes) {
        // Walks the same entry layout as the constructor but parses only version lines, so the
        // last version found wins, and it closes the stream on both success and error.
        try {
            BufferedReader tacDataReader = new BufferedReader(new InputStreamReader(codes));
            // The first line is a header
            tacDataReader.readLine();
            float version = 0;
            for (String hexString = tacDataReader.readLine(); hexString != null && !hexString.equals("$"); hexString = tacDataReader.readLine()) {
                if (hexString.equals("*")) {
                    continue;
                }
                String data = tacDataReader.readLine();
                if (data == null) {
                    continue;
                }
                if (!data.equals("*")) {
                    // Skip the model lines of this entry
                    for (String model = tacDataReader.readLine(); model != null && !model.equals("*"); model = tacDataReader.readLine());
                }
                if ((hexString.equals("") && data.startsWith("version "))
                        || (hexString.startsWith("version ") && data.equals("*"))) {
                    try {
                        // data longer than 8 characters means the "version N" text is on the data
                        // line. Otherwise data is "*" and the number follows "version " on the
                        // code line.
                        if (data.length() > 8) {
                            version = Float.parseFloat(data.substring(8));
                        } else {
                            version = Float.parseFloat(hexString.substring(8));
                        }
                    } catch (NumberFormatException e) {
                        version = 0;
                    }
                }
            }
            codes.close();
            return version;
        } catch (Exception e) {
            try {
                codes.close();
            } catch (Exception closeEx) {
                // Do nothing
            }
        }
        return 0;
    }
}
