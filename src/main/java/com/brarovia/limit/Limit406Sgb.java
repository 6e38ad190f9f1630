/*
 * Builds the limit set for the 406 SGB signal type. The constructor fills the seven fields
 * inherited from Limit406Base and the SGB-only fields, reading text from string resources through
 * the Context and tagging each limit with Limit.LimitType.m406SGB. The limit kinds are LimitRange,
 * LimitMax, LimitExact, an SGB spectrum mask and an SGB rotating-field limit.
 * getDefaultSpectrumMask rebuilds the mask with the same arguments as the constructor, so the two
 * must change together.
 */
package com.brarovia.limit;

import android.content.Context;

import com.brarovia.beacontest.R;

// -----------------------------------------------------------------------------
// 406 SGB Limits
// -----------------------------------------------------------------------------

public class Limit406Sgb extends Limit406Base
{
    public LimitRange<Float>    FallTime;
    public LimitRange<Float>    ChipRate;
    public LimitRange<Float>    ChipRateVariation;
    public LimitRange<Float>    IQRelativeOffset;
    /**
     * A LimitExact, so it passes only on an object equal to the stored string instead of on a
     * numeric range.
     */
    public LimitExact<String>   IQPNSequence;
    public LimitRange<Float>    PulseRepetitionPeriod;
    public LimitMax<Float>      PreBurstLevel;
    public LimitMax<Float>      PostBurstLevel;
    public LimitRange<Float>    TransmissionTime;
    public LimitRange<Float>    Evm;
    public LimitRange<Float>    PeakToPeakAmplitude;
    public LimitRange<Float>    OutOfBandEmissions;
    /**
     * The SGB mask type takes three values instead of four; see the constructor.
     */
    public LimitMaskSgb<Float>  SpectrumMask;
    public LimitRotatingFieldSgb    RotatingField;

    public Limit406Sgb(Context context)
    {
        // Centred on 406.05: (406.04870 + 406.05130) / 2 = 406.05, with 0.0013 either side, inside
        // a second pair of 406.05 ± 0.002.
        FrequencyIntRef =   new LimitRange<>(
            context.getString(R.string.limit_406_sgb_frequency_description),
            context.getString(R.string.limit_406_sgb_frequency_units),
            true,
            406.04870, 406.05130,
            context.getString(R.string.limit_406_sgb_frequency_format),
            406.0480, 406.0520,
            Limit.LimitType.m406SGB);

        // Same numbers as the 406 set, 34.5 to 39.5 inside 20 to 40, with the flag set.
        PowerDirect =   new LimitRange<>(
            context.getString(R.string.limit_406_sgb_power_direct_description),
            context.getString(R.string.limit_406_sgb_power_direct_units),
            true,
            34.50f, 39.50f,
            context.getString(R.string.limit_406_sgb_power_direct_format),
            20.00f, 40.00f,
            Limit.LimitType.m406SGB);

        PowerAnt =      new LimitRange<>(
            context.getString(R.string.limit_406_sgb_power_antenna_description),
            context.getString(R.string.limit_406_sgb_power_antenna_units),
            false,
            5.00f, 110.00f,
            context.getString(R.string.limit_406_sgb_power_antenna_format),
            0.00f, 150.00f,
            Limit.LimitType.m406SGB);

        PowerScnBox =   new LimitRange<>(
            context.getString(R.string.limit_406_sgb_power_scnbox_description),
            context.getString(R.string.limit_406_sgb_power_scnbox_units),
            false,
            5.00f, 110.00f,
            context.getString(R.string.limit_406_sgb_power_scnbox_format),
            0.00f, 150.00f,
            Limit.LimitType.m406SGB);

        // One of four limits in this constructor whose flag is true, with FrequencyIntRef,
        // PowerDirect and TransmissionTime. The first pair is 300 ± 3, inside 290 to 310.
        BitRate =       new LimitRange<>(
                context.getString(R.string.limit_406_sgb_bitrate_description),
                context.getString(R.string.limit_406_sgb_bitrate_units),
                true,
                297.00f, 303.00f,
                context.getString(R.string.limit_406_sgb_bitrate_format),
                290.0f, 310.0f,
                Limit.LimitType.m406SGB);

        // RiseTime and FallTime use the same pair, 0 to 0.5, for both sets of bounds.
        RiseTime =      new LimitRange<>(
            context.getString(R.string.limit_406_sgb_risetime_description),
            context.getString(R.string.limit_406_sgb_risetime_units),
            false,
            0.00f, 0.50f,
            context.getString(R.string.limit_406_sgb_risetime_format),
            0.0f, 0.5f,
            Limit.LimitType.m406SGB);

        FallTime =      new LimitRange<>(
                context.getString(R.string.limit_406_sgb_falltime_description),
                context.getString(R.string.limit_406_sgb_falltime_units),
                false,
                0.00f, 0.50f,
                context.getString(R.string.limit_406_sgb_falltime_format),
                0.0f, 0.5f,
                Limit.LimitType.m406SGB);

        // Near 38400 a float steps by 2^-8 = 0.00390625, so 38399.40f is stored as 38399.3984375
        // and 38400.60f as 38400.6015625. The effective range is therefore slightly wider than
        // written, and values within about 0.004 of each other can't be told apart.
        ChipRate =      new LimitRange<>(
                context.getString(R.string.limit_406_sgb_chiprate_description),
                context.getString(R.string.limit_406_sgb_chiprate_units),
                false,
                38399.40f, 38400.60f,
                context.getString(R.string.limit_406_sgb_chiprate_format),
                38398.0f, 38402.0f,
                Limit.LimitType.m406SGB);

        // ±0.6 either side of zero, the same margin as ChipRate's ±0.6 around 38400.
        ChipRateVariation =      new LimitRange<>(
                context.getString(R.string.limit_406_sgb_chiprate_variation_description),
                context.getString(R.string.limit_406_sgb_chiprate_variation_units),
                false,
                -0.60f, 0.60f,
                context.getString(R.string.limit_406_sgb_chiprate_variation_format),
                -2.0f, 2.0f,
                Limit.LimitType.m406SGB);

        // 50 ± 1.5, inside a full 0 to 100 second pair.
        IQRelativeOffset =   new LimitRange<>(
                context.getString(R.string.limit_406_sgb_iqrelativeoffset_description),
                context.getString(R.string.limit_406_sgb_iqrelativeoffset_units),
                false,
                48.5f, 51.5f,
                context.getString(R.string.limit_406_sgb_iqrelativeoffset_format),
                0.00f, 100.0f,
                Limit.LimitType.m406SGB);

        // Test passes only for a non-null object that equals "Normal" under String.equals, so
        // "normal" or a non-String value fails. The units are an empty literal rather than a
        // resource.
        IQPNSequence =      new LimitExact<>(
                context.getString(R.string.limit_406_sgb_iqpnsequences_description),
                "",
                false,
                "Normal",
                Limit.LimitType.m406SGB);

        // The widest second pair in this class, 0 to 5000, around a first pair of 4.5 to 120.
        PulseRepetitionPeriod =     new LimitRange<>(
                context.getString(R.string.limit_406_sgb_pulserep_description),
                context.getString(R.string.limit_406_sgb_pulserep_units),
                false,
                4.50f, 120.00f,
                context.getString(R.string.limit_406_sgb_pulserep_format),
                0.00f, 5000.0f,
                Limit.LimitType.m406SGB);

        // Pre- and post-burst levels both pass -10.0 on both sides of the format string.
        PreBurstLevel =      new LimitMax<>(
                context.getString(R.string.limit_406_sgb_preburst_description),
                context.getString(R.string.limit_406_sgb_preburst_units),
                false,
                -10.0f,
                context.getString(R.string.limit_406_sgb_preburst_format),
                -10.0f,
                Limit.LimitType.m406SGB);

        PostBurstLevel =    new LimitMax<>(
                context.getString(R.string.limit_406_sgb_postburst_description),
                context.getString(R.string.limit_406_sgb_postburst_units),
                false,
                -10.0f,
                context.getString(R.string.limit_406_sgb_postburst_format),
                -10.0f,
                Limit.LimitType.m406SGB);

        // Flag set, and the first pair is 1000 ± 1, inside 980 to 1020.
        TransmissionTime = new LimitRange<>(
                context.getString(R.string.limit_406_sgb_transmissiontime_description),
                context.getString(R.string.limit_406_sgb_transmissiontime_units),
                true,
                999.0f, 1001.0f,
                context.getString(R.string.limit_406_sgb_transmissiontime_format),
                980.0f, 1020.0f,
                Limit.LimitType.m406SGB);

        // Evm and PeakToPeakAmplitude use identical numbers, 0 to 15 inside 0 to 100, and differ
        // only in their resource keys.
        Evm = new LimitRange<>(
                context.getString(R.string.limit_406_sgb_evm_description),
                context.getString(R.string.limit_406_sgb_evm_units),
                false,
                0.0f, 15.00f,
                context.getString(R.string.limit_406_sgb_evm_format),
                0.0f, 100.0f,
                Limit.LimitType.m406SGB);

        PeakToPeakAmplitude = new LimitRange<>(
                context.getString(R.string.limit_406_sgb_peak_to_peak_amplitude_description),
                context.getString(R.string.limit_406_sgb_peak_to_peak_amplitude_units),
                false,
                0.0f, 15.00f,
                context.getString(R.string.limit_406_sgb_peak_to_peak_amplitude_format),
                0.0f, 100.0f,
                Limit.LimitType.m406SGB);

        // Upper bound 1.00, inside a 0 to 100 second pair.
        OutOfBandEmissions = new LimitRange<>(
                context.getString(R.string.limit_406_sgb_out_of_band_emissions_description),
                context.getString(R.string.limit_406_sgb_out_of_band_emissions_units),
                false,
                0.0f, 1.00f,
                context.getString(R.string.limit_406_sgb_out_of_band_emissions_format),
                0.0f, 100.0f,
                Limit.LimitType.m406SGB);

        // Same numbers as the 406 set's DeltaDistance; this class has no Ulp variant.
        DeltaDistance = new LimitRange<>(
                context.getString(R.string.limit_406_sgb_distance_description),
                context.getString(R.string.limit_406_sgb_distance_units),
                false,
                0.00      , 500.0       ,
                context.getString(R.string.limit_406_sgb_distance_format),
                0.00, 100000.0,
                Limit.LimitType.m406SGB);

        // Three values come before the format string and six after it. Read as pairs, each spans 5
        // either side of the matching first value: -20 gives (-25, -15), -35 gives (-40, -30) and
        // -40 gives (-45, -35). This is half the ±10 spacing of the 406 mask.
        SpectrumMask =  new LimitMaskSgb<>(
                context.getString(R.string.limit_406_sgb_spectrum_description),
                context.getString(R.string.limit_406_sgb_spectrum_units),
                false,
                -20.0f, -35.0f, -40.0f,
                context.getString(R.string.limit_406_sgb_spectrum_format),
                -25.0f, -15.0f, -40.0f, -30.0f, -45.0f, -35.0f,
                context.getResources().getStringArray(R.array.limit_406_sgb_spectrum_corner_labels),
                Limit.LimitType.m406SGB);

        // Has no numeric bounds; only the description, empty units, the flag and the type are
        // passed.
        RotatingField = new LimitRotatingFieldSgb(
                context.getString(R.string.limit_406_sgb_rotating_field_description),
                "",
                false,
                Limit.LimitType.m406SGB);
}

    /**
     * A fresh mask on each call with the constructor's exact SpectrumMask arguments, leaving the
     * field itself unchanged.
     */
    public LimitMaskSgb<Float> getDefaultSpectrumMask(Context context)
    {
        return new LimitMaskSgb<>(
                context.getString(R.string.limit_406_sgb_spectrum_description),
                context.getString(R.string.limit_406_sgb_spectrum_units),
                false,
                -20.0f, -35.0f, -40.0f,
                context.getString(R.string.limit_406_sgb_spectrum_format),
                -25.0f, -15.0f, -40.0f, -30.0f, -45.0f, -35.0f,
                context.getResources().getStringArray(R.array.limit_406_sgb_spectrum_corner_labels),
                Limit.LimitType.m406SGB);
    }

}
