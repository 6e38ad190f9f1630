package com.brarovia.validation;

public final class InputValidator {
    private InputValidator() {
    }

    /**
     * An MMSI is exactly nine digits; leading zeros count (group and coast station MMSIs).
     */
    public static boolean isValidMMSI(String mmsi) {
        return mmsi.matches("[0-9]{9}");
    }
}
