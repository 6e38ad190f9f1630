/*
 * Builds the full set of 121.5 MHz beacon limits in one pass, one public field per measured
 * quantity. Each entry takes its description, units and format text from the Context at
 * construction, so a later locale change does not alter an existing instance. Every range gets two
 * pairs of bounds, and the fourth and fifth arguments never fall outside the seventh and eighth.
 * All non-frequency numbers equal those in Limit243, yet each class keeps its own copy and its own
 * resource keys.
 */
package com.brarovia.limit;

import android.content.Context;

import com.brarovia.beacontest.R;
import com.brarovia.limit.Limit.LimitType;

/*
 * Limits currently set for 121.5MHz beacons
 */
public class Limit121 {

    /**
     * Public and not final: callers read the entries directly and may replace any of them.
     */
    public LimitRange<Double> FrequencyIntRef;
    public LimitRange<Double> FrequencyTraining121_650;
    public LimitRange<Double> FrequencyTraining121_600;
    public LimitRange<Double> FrequencyTraining121_775;
    public LimitRange<Double> FrequencyTraining121_400;
    public LimitRange<Double> FrequencyTraining121_375;
    public LimitRange<Double> FrequencyTraining122_550;
    public LimitRange<Float> PowerDirect;
    public LimitRange<Float> PowerAnt;
    public LimitRange<Float> PowerScnBox;
    public LimitExact<String> SweepDirection;
    public LimitRange<Integer> AudioUpper;
    public LimitRange<Integer> AudioLower;
    public LimitRange<Integer> AudioRange;
    public LimitRange<Float> ModulationIndex;
    public LimitRange<Float> SweepRate;
    public LimitRange<Float> DutyCycle;

    public Limit121(Context context) {

        // Inner pair is 121.5 ± 0.006175 MHz, that is 6.175 kHz either side. The outer pair runs
        // from 121.368825, the inner lower bound of FrequencyTraining121_375, up to 122.56, the
        // outer upper bound of FrequencyTraining122_550, so it spans every training window below.
        FrequencyIntRef = new LimitRange<>(
                context.getString(R.string.limit_121_frequency_intref_description),
                context.getString(R.string.limit_121_frequency_intref_units),
                true,   /* enabled */
                121.493825, /* 121.5MHz */
                121.506175, /* 121.5MHz */
                context.getString(R.string.limit_121_frequency_intref_format),
                121.368825, /* 121.37MHz */
                122.56, /* 122.56MHz */
                LimitType.m121);

        // All seven frequency entries share the intref description, units and format strings and
        // differ only in their numbers. Here the inner pair is 121.65 ± 0.006175 MHz and the outer
        // pair is 121.65 ± 0.01 MHz.
        FrequencyTraining121_650 = new LimitRange<>(
                context.getString(R.string.limit_121_frequency_intref_description),
                context.getString(R.string.limit_121_frequency_intref_units),
                true,   /* enabled */
                121.643825, /* 121.65MHz */
                121.656175, /* 121.65MHz */
                context.getString(R.string.limit_121_frequency_intref_format),
                121.64, /* 121.64MHz */
                121.66, /* 121.66MHz */
                LimitType.m121);

        // 121.60 − 0.006175 = 121.593825 and 121.60 + 0.006175 = 121.606175, while the outer pair
        // 121.59 to 121.61 is ±10 kHz.
        FrequencyTraining121_600 = new LimitRange<>(
                context.getString(R.string.limit_121_frequency_intref_description),
                context.getString(R.string.limit_121_frequency_intref_units),
                true,   /* enabled */
                121.593825, /* 121.60MHz */
                121.606175, /* 121.60MHz */
                context.getString(R.string.limit_121_frequency_intref_format),
                121.59, /* 121.59MHz */
                121.61, /* 121.61MHz */
                LimitType.m121);

        // 121.775 ± 0.006175 gives 121.768825 to 121.781175, inside an outer 121.765 to 121.785,
        // again ±10 kHz.
        FrequencyTraining121_775 = new LimitRange<>(
                context.getString(R.string.limit_121_frequency_intref_description),
                context.getString(R.string.limit_121_frequency_intref_units),
                true,   /* enabled */
                121.768825, /* 121.775MHz */
                121.781175, /* 121.775MHz */
                context.getString(R.string.limit_121_frequency_intref_format),
                121.765, /* 121.765MHz */
                121.785, /* 121.785MHz */
                LimitType.m121);

        // Same pattern around 121.40: ±6.175 kHz inner and ±10 kHz outer.
        FrequencyTraining121_400 = new LimitRange<>(
                context.getString(R.string.limit_121_frequency_intref_description),
                context.getString(R.string.limit_121_frequency_intref_units),
                true,   /* enabled */
                121.393825, /* 121.40MHz */
                121.406175, /* 121.40MHz */
                context.getString(R.string.limit_121_frequency_intref_format),
                121.39, /* 121.39MHz */
                121.41, /* 121.41MHz */
                LimitType.m121);

        // Its inner lower bound, 121.368825, is the same value FrequencyIntRef uses as its outer
        // lower bound.
        FrequencyTraining121_375 = new LimitRange<>(
                context.getString(R.string.limit_121_frequency_intref_description),
                context.getString(R.string.limit_121_frequency_intref_units),
                true,   /* enabled */
                121.368825, /* 121.375MHz */
                121.381175, /* 121.375MHz */
                context.getString(R.string.limit_121_frequency_intref_format),
                121.365, /* 121.365MHz */
                121.385, /* 121.385MHz */
                LimitType.m121);

        // Highest training channel; 122.55 ± 0.006175 inside ±10 kHz, and its outer upper bound
        // 122.56 reappears as FrequencyIntRef's outer upper bound.
        FrequencyTraining122_550 = new LimitRange<>(
                context.getString(R.string.limit_121_frequency_intref_description),
                context.getString(R.string.limit_121_frequency_intref_units),
                true,   /* enabled */
                122.543825, /* 122.55MHz */
                122.556175, /* 122.55MHz */
                context.getString(R.string.limit_121_frequency_intref_format),
                122.54, /* 122.54MHz */
                122.56, /* 122.56MHz */
                LimitType.m121);

        // PowerDirect is the only non-frequency entry passed true; every later entry in this
        // constructor starts disabled.
        PowerDirect = new LimitRange<>(
                context.getString(R.string.limit_121_power_direct_description),
                context.getString(R.string.limit_121_power_direct_units),
                true,   /* enabled */
                13f,
                33f,
                context.getString(R.string.limit_121_power_direct_format),
                0f,
                35f,
                LimitType.m121);

        // Antenna and screened-box power carry identical numbers, inner 5 to 110 and outer 0 to
        // 110, so both upper bounds coincide.
        PowerAnt = new LimitRange<>(
                context.getString(R.string.limit_121_power_antenna_description),
                context.getString(R.string.limit_121_power_antenna_units),
                false,   /* enabled */
                5f,
                110f,
                context.getString(R.string.limit_121_power_antenna_format),
                0f,
                110f,
                LimitType.m121);

        PowerScnBox = new LimitRange<>(
                context.getString(R.string.limit_121_power_scnbox_description),
                context.getString(R.string.limit_121_power_scnbox_units),
                false,   /* enabled */
                5f,
                110f,
                context.getString(R.string.limit_121_power_scnbox_format),
                0f,
                110f,
                LimitType.m121);

        // An exact-match limit whose expected value is the literal Upwards rather than a resource
        // string, so it stays the same in every locale.
        SweepDirection = new LimitExact<>(
                context.getString(R.string.limit_121_sweep_direction_description),
                context.getString(R.string.limit_121_sweep_direction_units),
                false,   /* enabled */
                "Upwards",
                LimitType.m121);

        // Upper and lower tone ranges meet at 900 Hz: AudioUpper covers 900 to 1630 and AudioLower
        // 270 to 900. AudioUpper passes the same pair twice, so its inner and outer bounds are
        // equal.
        AudioUpper = new LimitRange<>(
                context.getString(R.string.limit_121_audio_upper_description),
                context.getString(R.string.limit_121_audio_upper_units),
                false,   /* enabled */
                900, /* hz */
                1630,   /* hz */
                context.getString(R.string.limit_121_audio_upper_format),
                900, /* hz */
                1630,   /* hz */
                LimitType.m121);

        // The outer lower bound of 30 Hz reaches below the inner 270 Hz, while both pairs stop at
        // 900 Hz.
        AudioLower = new LimitRange<>(
                context.getString(R.string.limit_121_audio_lower_description),
                context.getString(R.string.limit_121_audio_lower_units),
                false,   /* enabled */
                270, /* hz */
                900,   /* hz */
                context.getString(R.string.limit_121_audio_lower_format),
                30, /* hz */
                900,   /* hz */
                LimitType.m121);

        // Inner 640 to 1360 Hz sits inside an outer 0 to 1600 Hz.
        AudioRange = new LimitRange<>(
                context.getString(R.string.limit_121_audio_range_description),
                context.getString(R.string.limit_121_audio_range_units),
                false,   /* enabled */
                640, /* hz */
                1360,   /* hz */
                context.getString(R.string.limit_121_audio_range_format),
                0, /* hz */
                1600,   /* hz */
                LimitType.m121);

        // Percent values: inner 80 to 100 and outer 50 to 100, sharing the upper bound of 100.
        ModulationIndex = new LimitRange<>(
                context.getString(R.string.limit_121_modulation_index_description),
                context.getString(R.string.limit_121_modulation_index_units),
                false,   /* enabled */
                80f, /* % */
                100f,   /* % */
                context.getString(R.string.limit_121_modulation_index_format),
                50f, /* % */
                100f,   /* % */
                LimitType.m121);

        // Inner 1.9 to 4.1 Hz is 3.0 ± 1.1 Hz, and outer 1.0 to 5.0 Hz is 3.0 ± 2.0 Hz.
        SweepRate = new LimitRange<>(
                context.getString(R.string.limit_121_sweep_rate_description),
                context.getString(R.string.limit_121_sweep_rate_units),
                false,   /* enabled */
                1.9f, /* Hz */
                4.1f,   /* Hz */
                context.getString(R.string.limit_121_sweep_rate_format),
                1.0f, /* Hz */
                5.0f,   /* Hz */
                LimitType.m121);

        // Inner 31 to 57 percent inside an outer 10 to 80 percent.
        DutyCycle = new LimitRange<>(
                context.getString(R.string.limit_121_duty_cycle_description),
                context.getString(R.string.limit_121_duty_cycle_units),
                false,   /* enabled */
                31f, /* % */
                57f,   /* % */
                context.getString(R.string.limit_121_duty_cycle_format),
                10f, /* % */
                80f,   /* % */
                LimitType.m121);
    }
}
