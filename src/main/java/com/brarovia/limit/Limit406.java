/*
 * Builds one set of measurement limits for the 406 signal type. The constructor creates every
 * limit object, reads its description, units and display format from Android string resources
 * through the given Context, and tags it with Limit.LimitType.m406. Seven of the limits go into
 * the fields inherited from Limit406Base, so code typed to that base class can read them from this
 * set or from the SGB set; the others are declared here. getDefaultSpectrumMask rebuilds the
 * spectrum mask from the same arguments and leaves the SpectrumMask field untouched. Nothing here
 * can be built without a Context whose resources hold these string keys.
 */
package com.brarovia.limit;

import android.content.Context;

import com.brarovia.beacontest.R;

// -----------------------------------------------------------------------------
// 406 Limits
// -----------------------------------------------------------------------------

public class Limit406 extends Limit406Base
{
    /**
     * The only LimitMax in this class: it takes one value on each side of its format string
     * instead of a pair.
     */
    public LimitMax<Float>      PreBurst;
    public LimitRange<Float>    RepPeriod;
    /**
     * The EltDt fields are alternative ranges for the repetition period, bit rate and modulation
     * times; the constructor fills both variants, and nothing in this class chooses between them.
     */
    public LimitRange<Float>    RepPeriodEltDt;
    public LimitRange<Float>    BitRateEltDt;
    public LimitRange<Float>    Preamble;
    public LimitRange<Float>    TransmissionTimeShort;
    public LimitRange<Float>    TransmissionTimeLong;
    public LimitRange<Float>    ModulationRiseTime;
    public LimitRange<Float>    ModulationRiseTimeEltDt;
    public LimitRange<Float>    ModulationFallTime;
    public LimitRange<Float>    ModulationFallTimeEltDt;
    public LimitRange<Float>    PositivePhase;
    public LimitRange<Float>    NegativePhase;
    public LimitRange<Float>    PhaseSymmetry;
    /**
     * Declared only here, unlike the inherited DeltaDistance, so code holding a Limit406Base
     * cannot reach it.
     */
    public LimitRange<Double>   DeltaDistanceUlp;
    /**
     * Built twice with identical arguments, here and in getDefaultSpectrumMask, so a change to one
     * must be copied to the other to keep them equal.
     */
    public LimitMask<Float>     SpectrumMask;
    public LimitProtocol        Protocol;

    public Limit406(Context context)
    {
        // Limit406Base has no explicit constructor, so this only runs the default one; every
        // inherited field is still null until assigned below.
        super();

        // Every LimitRange built in this constructor passes description, units, a flag, a first
        // pair of bounds, a format string, a second pair and the type, and in each one the first
        // pair lies inside the second. This field is Double, and it needs to be: near 406 a float
        // steps by about 3e-5, which is too coarse to hold 406.019575 or 406.081425.
        FrequencyIntRef =   new LimitRange<>(
            context.getString(R.string.limit_406_frequency_description),
            context.getString(R.string.limit_406_frequency_units),
            true,
            406.019575, 406.081425,
            context.getString(R.string.limit_406_frequency_format),
            406.000000, 406.100000,
            Limit.LimitType.m406);

        // One of only two limits in this constructor, with FrequencyIntRef, whose flag argument is
        // true; all the others pass false.
        PowerDirect =   new LimitRange<>(
            context.getString(R.string.limit_406_power_direct_description),
            context.getString(R.string.limit_406_power_direct_units),
            true,
            34.50f, 39.50f,
            context.getString(R.string.limit_406_power_direct_format),
            20.00f, 40.00f,
            Limit.LimitType.m406);

        // PowerAnt and PowerScnBox share identical numbers, 5 to 110 inside 0 to 150, and differ
        // only in their resource keys.
        PowerAnt =      new LimitRange<>(
            context.getString(R.string.limit_406_power_antenna_description),
            context.getString(R.string.limit_406_power_antenna_units),
            false,
            5.00f, 110.00f,
            context.getString(R.string.limit_406_power_antenna_format),
            0.00f, 150.00f,
            Limit.LimitType.m406);

        PowerScnBox =   new LimitRange<>(
            context.getString(R.string.limit_406_power_scnbox_description),
            context.getString(R.string.limit_406_power_scnbox_units),
            false,
            5.00f, 110.00f,
            context.getString(R.string.limit_406_power_scnbox_format),
            0.00f, 150.00f,
            Limit.LimitType.m406);

        // The first pair is 0 to 5.5 here, against 0 to 0.5 for the same inherited field in the
        // SGB set.
        RiseTime =      new LimitRange<>(
            context.getString(R.string.limit_406_risetime_description),
            context.getString(R.string.limit_406_risetime_units),
            false,
            0.00f, 5.50f,
            context.getString(R.string.limit_406_risetime_format),
            0.0f, 10.0f,
            Limit.LimitType.m406);

        // The value before the format string is -11.0 and the one after it is 10.00.
        PreBurst =      new LimitMax<>(
            context.getString(R.string.limit_406_preburst_description),
            context.getString(R.string.limit_406_preburst_units),
            false,
            -11.0f,
            context.getString(R.string.limit_406_preburst_format),
            10.00f,
            Limit.LimitType.m406);

        // The first pair is centred on 50: (47.49 + 52.51) / 2 = 50, with 2.51 on each side. The
        // EltDt variant below allows a much wider 4.99 to 30.01.
        RepPeriod =     new LimitRange<>(
            context.getString(R.string.limit_406_repperiod_description),
            context.getString(R.string.limit_406_repperiod_units),
            false,
            47.49f, 52.51f,
            context.getString(R.string.limit_406_repperiod_format),
            30.0f, 120.0f,
            Limit.LimitType.m406);

        RepPeriodEltDt = new LimitRange<>(
            context.getString(R.string.limit_406_repperiod_eltdt_description),
            context.getString(R.string.limit_406_repperiod_eltdt_units),
            false,
            4.99f, 30.01f,
            context.getString(R.string.limit_406_repperiod_eltdt_format),
            4.50f, 100.0f,
            Limit.LimitType.m406);

        // Both bit-rate ranges are centred on 400. The plain range allows 4.2 either side, and the
        // EltDt one only 0.6 (399.40 to 400.60), while its second pair reaches lower, down to 393
        // instead of 395.
        BitRate =       new LimitRange<>(
            context.getString(R.string.limit_406_bitrate_description),
            context.getString(R.string.limit_406_bitrate_units),
            false,
            395.80f, 404.20f,
            context.getString(R.string.limit_406_bitrate_format),
            395.0f, 407.0f,
            Limit.LimitType.m406);
        BitRateEltDt =  new LimitRange<>(
            context.getString(R.string.limit_406_bitrate_eltdt_description),
            context.getString(R.string.limit_406_bitrate_eltdt_units),
            false,
            399.40f, 400.60f,
            context.getString(R.string.limit_406_bitrate_eltdt_format),
            393.0f, 407.0f,
            Limit.LimitType.m406);

        // Centred on 160, with 2.4 either side: 157.60 to 162.40.
        Preamble =      new LimitRange<>(
            context.getString(R.string.limit_406_preamble_description),
            context.getString(R.string.limit_406_preamble_units),
            false,
            157.60f, 162.40f,
            context.getString(R.string.limit_406_preamble_format),
            140.0f, 180.0f,
            Limit.LimitType.m406);

        // The explicit <Float> has the same effect as the diamond used elsewhere. The short range
        // is 440 ± 4.9 and the long one is 520 ± 5.7.
        TransmissionTimeShort = new LimitRange<Float>(
            context.getString(R.string.limit_406_transmissiontime_short_description),
            context.getString(R.string.limit_406_transmissiontime_short_units),
            false,
            435.10f, 444.90f,
            context.getString(R.string.limit_406_transmissiontime_short_format),
            420.0f, 460.0f,
            Limit.LimitType.m406);

        TransmissionTimeLong = new LimitRange<>(
            context.getString(R.string.limit_406_transmissiontime_long_description),
            context.getString(R.string.limit_406_transmissiontime_long_units),
            false,
            514.30f, 525.70f,
            context.getString(R.string.limit_406_transmissiontime_long_format),
            500.0f, 540.0f,
            Limit.LimitType.m406);

        // The four modulation-time ranges share the second pair 0 to 625. The plain rise and fall
        // limits allow up to 260, and the EltDt ones only up to 170.
        ModulationRiseTime = new LimitRange<Float>(
            context.getString(R.string.limit_406_modulationrisetime_description),
            context.getString(R.string.limit_406_modulationrisetime_units),
            false,
            40.0f, 260.0f,
            context.getString(R.string.limit_406_modulationrisetime_format),
            0.0f, 625.0f,
            Limit.LimitType.m406);

        ModulationRiseTimeEltDt = new LimitRange<Float>(
            context.getString(R.string.limit_406_modulationrisetime_eltdt_description),
            context.getString(R.string.limit_406_modulationrisetime_eltdt_units),
            false,
            40.0f, 170.0f,
            context.getString(R.string.limit_406_modulationrisetime_eltdt_format),
            0.0f, 625.0f,
            Limit.LimitType.m406);

        ModulationFallTime = new LimitRange<>(
            context.getString(R.string.limit_406_modulationfalltime_description),
            context.getString(R.string.limit_406_modulationfalltime_units),
            false,
            40.0f, 260.0f,
            context.getString(R.string.limit_406_modulationfalltime_format),
            0.0f, 625.0f,
            Limit.LimitType.m406);

        ModulationFallTimeEltDt = new LimitRange<>(
            context.getString(R.string.limit_406_modulationfalltime_eltdt_description),
            context.getString(R.string.limit_406_modulationfalltime_eltdt_units),
            false,
            40.0f, 170.0f,
            context.getString(R.string.limit_406_modulationfalltime_eltdt_format),
            0.0f, 625.0f,
            Limit.LimitType.m406);

        // PositivePhase and NegativePhase mirror each other. The negative range lists -1.24 before
        // -0.96 so that both pairs still run from low to high.
        PositivePhase = new LimitRange<Float>(
            context.getString(R.string.limit_406_positivephase_description),
            context.getString(R.string.limit_406_positivephase_units),
            false,
            0.96f, 1.24f,
            context.getString(R.string.limit_406_positivephase_format),
            0.2f, 3.0f,
            Limit.LimitType.m406);

        NegativePhase = new LimitRange<Float>(
            context.getString(R.string.limit_406_negativephase_description),
            context.getString(R.string.limit_406_negativephase_units),
            false,
            -1.24f, -0.96f,
            context.getString(R.string.limit_406_negativephase_format),
            -3.0f, -0.2f,
            Limit.LimitType.m406);

        // Upper bound 0.50, inside a second pair that reaches 5.50.
        PhaseSymmetry = new LimitRange<Float>(
            context.getString(R.string.limit_406_phasesymmetry_description),
            context.getString(R.string.limit_406_phasesymmetry_units),
            false,
            0.0f, 0.50f,
            context.getString(R.string.limit_406_phasesymmetry_format),
            0.0f, 5.50f,
            Limit.LimitType.m406);

        // Double field, so the bounds are written as double literals instead of the f-suffixed
        // floats used for the Float ranges.
        DeltaDistance = new LimitRange<>(
            context.getString(R.string.limit_406_distance_description),
            context.getString(R.string.limit_406_distance_units),
            false,
            0.00      , 500.0       ,
            context.getString(R.string.limit_406_distance_format),
            0.00 , 100000.0,
            Limit.LimitType.m406);

        // The same shape as DeltaDistance, but with an upper bound of 5250.0 instead of 500.0,
        // inside the same 0 to 100000 second pair.
        DeltaDistanceUlp = new LimitRange<Double>(
            context.getString(R.string.limit_406_distance_ulp_description),
            context.getString(R.string.limit_406_distance_ulp_units),
            false,
            0.00,5250.0,
            context.getString(R.string.limit_406_distance_ulp_format),
            0.00, 100000.0,
            Limit.LimitType.m406);

        // Four values come before the format string and eight after it. Read as consecutive pairs,
        // each pair spans 10 either side of the matching first value: -20 gives (-30, -10), -30
        // gives (-40, -20), -35 gives (-45, -25) and -40 gives (-50, -30). Corner labels come from
        // a string-array resource.
        SpectrumMask =  new LimitMask<>(
            context.getString(R.string.limit_406_spectrum_description),
            context.getString(R.string.limit_406_spectrum_units),
            false,
            -20.0f, -30.0f, -35.0f, -40.0f,
            context.getString(R.string.limit_406_spectrum_format),
            -30.0f, -10.0f, -40.0f, -20.0f, -45.0f, -25.0f, -50.0f, -30.0f,
            context.getResources().getStringArray(R.array.limit_406_spectrum_corner_labels),
            Limit.LimitType.m406);

        // Unlike every other limit here, the description is a string literal and the units are
        // empty, so this one does not follow the app's string resources.
        Protocol = new LimitProtocol("406 Protocol", "", false, Limit.LimitType.m406);
    }

    /**
     * Returns a new mask on each call, built from the same arguments as the constructor's
     * SpectrumMask, so callers can replace or reset the field without rebuilding the whole set.
     */
    public LimitMask<Float> getDefaultSpectrumMask(Context context)
    {
        return new LimitMask<>(
                context.getString(R.string.limit_406_spectrum_description),
                context.getString(R.string.limit_406_spectrum_units),
                false,
                -20.0f, -30.0f, -35.0f, -40.0f,
                context.getString(R.string.limit_406_spectrum_format),
                -30.0f, -10.0f, -40.0f, -20.0f, -45.0f, -25.0f, -50.0f, -30.0f,
                context.getResources().getStringArray(R.array.limit_406_spectrum_corner_labels),
                Limit.LimitType.m406);
    }

}
