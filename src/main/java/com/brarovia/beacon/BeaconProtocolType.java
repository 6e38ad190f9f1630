/*
 * Groups the beacon protocol constants into four fixed sets: ELT, EPIRB, PLB and MISC, where MISC
 * holds the protocols that appear infrequently. The isELT, isEPIRB and isPLB helpers classify a
 * protocol by membership in those sets. Each constant currently belongs to exactly one of the four
 * sets. Anything in MISC, including UNKNOWN, makes all three helpers return false.
 * ELT_LOCATION_TEST is counted as an ELT, while the other test protocols sit in MISC.
 */
package com.brarovia.beacon;

import java.util.EnumSet;

/**
 * Beacon protocol types.
 * 
 */
public enum BeaconProtocolType {
    /** 1st generation user protocols. */
    MARITIME_USER, RADIO_CALL_SIGN_USER, AVIATION_USER_ELT, SERIAL_USER_ELT,
            SERIAL_USER_ELT_OP, SERIAL_USER_EPIRB_AUTOMATIC,
            SERIAL_USER_EPIRB_MANUAL, SERIAL_USER_PLB, SERIAL_USER_ELT_24BIT,
            TEST_USER, ORBITOGRAPHY_USER, NATIONAL_USER,

    /** 1st generation user/location protocols. */
    USER_LOCATION_MARITIME, USER_LOCATION_RADIO_CALL_SIGN,
            USER_LOCATION_AVIATION, USER_LOCATION_SERIAL, USER_LOCATION_TEST,

    /** 1st generation standard location protocols. */
    STANDARD_LOCATION_EPIRB_MMSI, STANDARD_LOCATION_ELT_24BIT,
            STANDARD_LOCATION_ELT_SERIAL, STANDARD_LOCATION_ELT_OP,
            STANDARD_LOCATION_EPIRB_SERIAL, STANDARD_LOCATION_PLB_SERIAL,
            STANDARD_LOCATION_SASS, STANDARD_LOCATION_TEST,

    /** 1st generation national location protocols. */
    NATIONAL_LOCATION_ELT, NATIONAL_LOCATION_EPIRB, NATIONAL_LOCATION_PLB,
            NATIONAL_LOCATION_TEST,

    /** 1st generation RLS location protocols. */
    RLS_LOCATION_ELT, RLS_LOCATION_EPIRB, RLS_LOCATION_PLB, RLS_LOCATION_TEST,

    /** Additional RLS location EPIRB protocols. */
    RLS_LOCATION_EPIRB_1, RLS_LOCATION_EPIRB_2,

    /** 1st generation ELT-DT location protocols. */
    ELT_LOCATION_24BIT, ELT_LOCATION_OP, ELT_LOCATION_SERIAL,
            ELT_LOCATION_FUTURE_USE, ELT_LOCATION_TEST,

    /** Orbitography location. */
    ORBITOGRAPHY_LOCATION,

    /** Unknown protocol. */
    UNKNOWN;

    /** Collection of 1st generation ELT protocols. */
    public static EnumSet<BeaconProtocolType> ELT = EnumSet.of(
            BeaconProtocolType.AVIATION_USER_ELT,
            BeaconProtocolType.SERIAL_USER_ELT,
            BeaconProtocolType.SERIAL_USER_ELT_OP,
            BeaconProtocolType.SERIAL_USER_ELT_24BIT,
            BeaconProtocolType.STANDARD_LOCATION_ELT_24BIT,
            BeaconProtocolType.STANDARD_LOCATION_ELT_SERIAL,
            BeaconProtocolType.STANDARD_LOCATION_ELT_OP,
            BeaconProtocolType.NATIONAL_LOCATION_ELT,
            BeaconProtocolType.RLS_LOCATION_ELT,
            BeaconProtocolType.ELT_LOCATION_24BIT,
            BeaconProtocolType.ELT_LOCATION_OP,
            BeaconProtocolType.ELT_LOCATION_SERIAL,
            BeaconProtocolType.ELT_LOCATION_FUTURE_USE,
            BeaconProtocolType.ELT_LOCATION_TEST,
            BeaconProtocolType.USER_LOCATION_AVIATION);

    /** Collection of 1st generation EPIRB protocols. */
    public static EnumSet<BeaconProtocolType> EPIRB = EnumSet.of(
            BeaconProtocolType.NATIONAL_LOCATION_EPIRB,
            BeaconProtocolType.RLS_LOCATION_EPIRB,
            BeaconProtocolType.SERIAL_USER_EPIRB_AUTOMATIC,
            BeaconProtocolType.STANDARD_LOCATION_EPIRB_MMSI,
            BeaconProtocolType.STANDARD_LOCATION_EPIRB_SERIAL,
            BeaconProtocolType.SERIAL_USER_EPIRB_MANUAL,
            BeaconProtocolType.MARITIME_USER,
            BeaconProtocolType.RADIO_CALL_SIGN_USER,
            BeaconProtocolType.USER_LOCATION_MARITIME,
            BeaconProtocolType.USER_LOCATION_RADIO_CALL_SIGN,
            RLS_LOCATION_EPIRB_1, RLS_LOCATION_EPIRB_2);

    /** Collection of 1st generation PLB protocols. */
    public static EnumSet<BeaconProtocolType> PLB = EnumSet.of(
            BeaconProtocolType.NATIONAL_LOCATION_PLB,
            BeaconProtocolType.RLS_LOCATION_PLB,
            BeaconProtocolType.SERIAL_USER_PLB,
            BeaconProtocolType.STANDARD_LOCATION_PLB_SERIAL);

    /** Collection of protocols that appear infrequently. */
    public static EnumSet<BeaconProtocolType> MISC = EnumSet.of(
            BeaconProtocolType.TEST_USER, BeaconProtocolType.ORBITOGRAPHY_USER,
            BeaconProtocolType.NATIONAL_USER,
            BeaconProtocolType.USER_LOCATION_SERIAL,
            BeaconProtocolType.USER_LOCATION_TEST,
            BeaconProtocolType.STANDARD_LOCATION_SASS,
            BeaconProtocolType.STANDARD_LOCATION_TEST,
            BeaconProtocolType.NATIONAL_LOCATION_TEST,
            BeaconProtocolType.RLS_LOCATION_TEST,
            BeaconProtocolType.ORBITOGRAPHY_LOCATION, UNKNOWN);

    /**
     * Set membership is the only test, so a constant added to the enum but to no set is treated as
     * not an ELT. EnumSet.contains returns false for a null argument, so null gives false here
     * rather than an exception. The same holds for isEPIRB and isPLB.
     */
    public static boolean isELT(BeaconProtocolType protocolType) {
        return ELT.contains(protocolType);
    }

    /**
     * Covers both user and location protocols, plus the two additional RLS EPIRB constants, which
     * were added without the class prefix.
     */
    public static boolean isEPIRB(BeaconProtocolType protocolType) {
        return EPIRB.contains(protocolType);
    }

    /**
     * Only four protocols qualify as PLB. Any other constant gives false.
     */
    public static boolean isPLB(BeaconProtocolType protocolType) {
        return PLB.contains(protocolType);
    }
}
