package com.brarovia.beacontest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

/**
 * Provides a utility class that will convert decimal degrees to degrees-minutes-seconds or
 * degrees-decimal minutes
 *
 */
public class CoordinateConverter {
    /**
     * Type selectors for ddToDms and ddToDmm; any other value makes getDirection return null.
     */
    public final static int LATITUDE = 0;
    public final static int LONGITUDE = 1;

    /**
     * Holds unsigned parts; the sign is carried only by the direction letter.
     */
    public static class DMS {
        private int    degrees;
        private int    minutes;
        private double seconds;
        private String direction;

        /**
         * Hold a degrees-minutes-seconds value
         * @param degrees  The whole number of degrees
         * @param minutes  The whole number of minutes
         * @param seconds  The remainder in seconds after the degrees and minutes are subtracted
         * @param direction "N", "S", "E", or "W"
         */
        DMS(int degrees, int minutes, double seconds, String direction) {
            this.degrees = degrees;
            this.minutes = minutes;
            this.seconds = seconds;
            this.direction = direction;
        }

        /**
         * Retrieve the degrees portion of degrees-minutes-seconds
         * @return  The degrees as an int
         */
        public int getDegrees() {
            return degrees;
        }

        /**
         * Retrieve the minutes portion of degrees-minutes-seconds
         * @return  The minutes as an int
         */
        public int getMinutes() {
            return minutes;
        }

        /**
         * Retrieve the seconds portion of degrees-minutes-seconds
         * @return The seconds as a double
         */
        public double getSeconds() {
            return seconds;
        }

        /**
         * Retrieve the direction portion of degrees-minutes-seconds
         * @return "N", "S", "E", or "W"
         */
        public String getDirection() {
            return direction;
        }

    /**
     * Convert the retained degrees-minutes-seconds to decimal degrees
     * @return the signed decimal degrees
     */
        public double getDecimalDegrees() {
            double dd;

            // Example: 12 degrees, 30 minutes, 36 seconds gives 12 + 30/60 + 36/3600 = 12 + 0.5 +
            // 0.01 = 12.51.
            dd = (double) degrees + ((double)minutes)/60.0 + seconds/3600.0;
            // Only "N" and "E" keep the value positive; any other direction string negates it.
            dd = dd * directionToSign(direction);
            return(dd);
        }
    }

    public static class DMM {
        private int    degrees;
        private double minutes;
        private String direction;

        /**
         * Hold a degrees-decimal minutes value
         * @param degrees  The whole number of degrees
         * @param minutes  The decimal minutes
         * @param direction "N", "S", "E", or "W"
         */
        DMM(int degrees, double minutes, String direction) {
            this.degrees = degrees;
            this.minutes = minutes;
            this.direction = direction;
        }

        public int getDegrees() {
            return degrees;
        }

        public double getMinutes() {
            return minutes;
        }

        public String getDirection() {
            return direction;
        }

    /**
     * Convert the retained degrees-decimal minutes to decimal degrees
     * @return the signed decimal degrees
     */
        public double getDecimalDegrees() {
            double dd;

            // Example: 12 degrees and 30.6 minutes gives 12 + 30.6/60 = 12.51.
            dd = (double) degrees + minutes/60.0;
            dd = dd * directionToSign(direction);
            return(dd);
        }
    }

    /***
     * Convert from N or E to 1 or S or W to -1
     * @param direction "N", "S", "E", or "W"
     * @return 1 or -1
     */
    private static int directionToSign(String direction) {
        // Any string other than exactly "N" or "E" maps to -1, including lower case.
        if (direction.equals("N") || direction.equals("E")) {
            return(1);
        }
        else {
            return(-1);
        }
    }

    /**
     * Convert decimal degrees to degrees-minutes-seconds
     * @param dd the decimal degrees value to convert
     * @param type LATITUDE or LONGITUDE
     * @return the degrees-minutes-seconds value
     */
    public static DMS ddToDms(double dd, int type) {
        int        degrees;
        int        minutes;
        double     seconds;
        String     direction;

        // The direction must be taken before Math.abs discards the sign. Zero counts as "N" or
        // "E".
        direction = getDirection(dd, type);

        dd = Math.abs(dd);

        // The cast truncates toward zero, which is the floor here because dd is no longer
        // negative.
        degrees = (int) dd;

        dd = dd - degrees;
        // Rounding minutes to 4 places before truncating keeps float error from giving, say, 29
        // minutes and nearly 60 seconds. Example: 12.51 leaves 0.51, times 60 is 30.6, so minutes
        // = 30 and seconds = 0.6 * 60 = 36.
        dd = round(dd * 60.0, 4);
        minutes = (int) dd;

        // Seconds are not rounded and may carry small float error.
        seconds = (dd - minutes) * 60;
        if (minutes == 60) {
            degrees += 1;
            minutes = 0;
        }


        return(new DMS(degrees, minutes, seconds, direction));
    }

    /**
     * Round a double to a particular number of decimals
     */
    private static double round(double value, int places) {
        // Negative place counts are rejected.
        if (places < 0) throw new IllegalArgumentException();

        // Double.toString gives the shortest decimal form, so HALF_UP rounds the printed digits
        // rather than the exact binary value.
        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Convert decimal degrees to degrees-decimal minutes
     * @param dd the decimal degrees value to convert
     * @param type LATITUDE or LONGITUDE
     * @return the degrees-decimal minutes value
     */
    public static DMM ddToDmm(double dd, int type) {
        int    degrees;
        double minutes;
        String direction;

        direction = getDirection(dd, type);
        dd = Math.abs(dd);
        degrees = (int) dd;

        dd = dd - (double) degrees;
        // Unlike ddToDms, minutes are not rounded. Example: 12.51 gives about 30.6 minutes.
        minutes = 60.0 * dd;

        return(new DMM(degrees, minutes, direction));
    }

    /**
     * Returns null for a type other than LATITUDE or LONGITUDE, and for NaN, which fails both
     * comparisons.
     */
    private static String getDirection(double dd, int type) {
        List<String> latitudeDirection = Arrays.asList("N", "S");
        List<String> longitudeDirection = Arrays.asList("E", "W");

        if ((type == LATITUDE) && (dd >= 0)) {
            return(latitudeDirection.get(0));
        }
        if ((type == LATITUDE) && (dd < 0)) {
            return (latitudeDirection.get(1));
        }
        if ((type == LONGITUDE) && (dd >= 0)) {
            return(longitudeDirection.get(0));
        }
        if ((type == LONGITUDE) && (dd < 0)) {
            return (longitudeDirection.get(1));
        }
        return(null);
    }
}
