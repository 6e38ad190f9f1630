package com.brarovia.beacontest;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Utility class to collect Country Code table information for conversion of country codes to country names
 */
public class CountryCodes {
    /**
     * One shared instance, created lazily. Whichever get overload runs first decides whether a
     * table is loaded. Later calls ignore any stream.
     */
    private static CountryCodes sCountryCodes = null;
    private HashMap<Integer, String> mCodeTable = new HashMap<Integer, String>();
    private float mVersion = 0;

    /**
     * Leaves the table empty and the version 0.
     */
    private CountryCodes() {
    }

    /**
     * Class constructor.  The data for the code table will be read from the given InputStream.  This is a private constructor,
     * and normally should not be called directly.  Use in the constructor should be restricted to initializing the first instance
     * of the class
     * @param    codeStream Input stream containing CountryCode table data, read as pairs of lines:
     * 	version record = a line whose text after the first three characters is the float version,
     * 		followed by a line containing "$"
     * 	country code record = code (integer) newline
     * 		country name (string)
     */
    private CountryCodes (InputStream codeStream) {
        String firstLine;
        String secondLine;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(codeStream));
            // Lines are read in pairs. An unpaired final line is dropped.
            while (true) {
                if ((firstLine = reader.readLine()) == null) {
                    break;
                }
                if ((secondLine = reader.readLine()) == null) {
                    break;
                }
                // A "$" second line marks a version record. The version is parsed from the first
                // line after its first three characters.
                if (secondLine.equals("$")) {
                    try {
                        // A first line shorter than three characters throws outside this catch, so
                        // the outer handler discards the whole table.
                        mVersion = Float.parseFloat(firstLine.substring(3));
                    }
                    catch (NumberFormatException ex) {
                        mVersion = 0;
                    }
                }
                else {
                    try {
                        // A non-integer code skips the pair. A repeated code keeps the later name.
                        int key = Integer.parseInt(firstLine);
                        mCodeTable.put(key, secondLine);
                    }
                    catch (NumberFormatException ex) {
                        //do nothing
                    }
                }
            }
            // The stream is closed here when reading completes; the handler below closes it otherwise.
            codeStream.close();
        }
        catch (Exception ex) {
            //discard the partial CodeTable data
            mCodeTable = new HashMap<Integer, String>();
            mVersion = 0;
            try {
                codeStream.close();
            }
            catch (Exception closeEx) {
                //do nothing
            }
        }
    }

    /**
     * Obtain the country name from the code table based on the given country code number as input.  If the code is found in the
     * table, the corresponding country name string is returned.
     * @param countryCode The country code number as input
     * @return String value of the country name, or null if the code is not in the table.
     */
    public String getCountry(int countryCode) {
        return (mCodeTable.get(Integer.valueOf(countryCode)));
    }

    /**
     * Get the version of the code table data
     * @return version value as a float
     */
    public float getVersion() {
        return (mVersion);
    }

    /**
     * Instantiate or return the existing instance of the class. The returned instance will be
     * either a newly instantiated class or an existing instance.
     */
    public static CountryCodes get() {
        // If this runs first, the instance has an empty table and every lookup returns null.
        if (sCountryCodes == null) {
            sCountryCodes = new CountryCodes();
        }
        return (sCountryCodes);
    }

    /**
     * Instantiate or return the existing instance of the class. The returned instance will be
     * either a newly instantiated class or an existing instance. The new constructor using the codeStream
     * input is used to obtain and initialize countryCodes table information.
     */
    public static CountryCodes get (InputStream codeStream) {
        // Once an instance exists, the stream is neither read nor closed.
        if (sCountryCodes == null) {
            sCountryCodes = new CountryCodes (codeStream);
        }
        return (sCountryCodes);
    }

    /**
     * Get the version from the code table data. If the data cannot be found or
     * invalid data is found in the stream, the version will be returned as 0.
     * @param codeStream the input stream containing the table data
     * @return version value as a float
     */
    public static float getStreamVersion(InputStream codeStream ) {
        String firstLine;
        String secondLine;
        float retVersion = 0;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(codeStream));
            while (true) {
                if ((firstLine = reader.readLine()) == null) {
                    break;
                }
                if ((secondLine = reader.readLine()) == null) {
                    break;
                }
                if (secondLine.equals("$")) {
                    // The last version record wins. A bad version here resets the result to 0
                    // through the outer catch.
                    retVersion = Float.parseFloat(firstLine.substring(3));
                }
            }
            // The stream is consumed and closed, so the same stream cannot then be passed to
            // get(InputStream).
            codeStream.close();
        }
        catch (Exception ex) {
            retVersion = 0;
            try {
                codeStream.close();
            }
            catch (Exception closeEx) {
                //do nothing
            }
        }

        return (retVersion);
    }
}
