/*
 * Builds the 243 MHz beacon limits in one pass, matching Limit121 field for field but reading
 * limit_243 resources and tagging each entry with the m243 type. The frequency windows are twice
 * as wide as the 121.5 MHz ones, ±12.35 kHz inner instead of ±6.175 kHz. Every non-frequency
 * number equals its Limit121 counterpart, so a change meant for both bands has to be made in both
 * classes.
 */
package com.brarovia.limit;

import android.content.Context;

import com.brarovia.beacontest.R;
import com.brarovia.limit.Limit.LimitType;

/*
 * Limits currently set for 243MHz beacons
 */
public class Limit243 {

    /**
     * Public, non-final fields that callers read and can replace directly.
     */
    public LimitRange<Double> FrequencyIntRef;
    public LimitRange<Double> FrequencyTraining242_750;
    public LimitRange<Double> FrequencyTraining243_200;
    public LimitRange<Double> FrequencyTraining243_300;
    public LimitRange<Double> FrequencyTraining243_400;
    public LimitRange<Double> FrequencyTraining245_000;
    public LimitRange<Double> FrequencyTraining245_100;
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

    public Limit243(Context context) {

        // 243 − 0.01235 = 242.98765 and 243 + 0.01235 = 243.01235. The outer pair, 242.28 to
        // 245.12, encloses every training window in this class, and 245.12 is also
        // FrequencyTraining245_100's outer upper bound.
        FrequencyIntRef = new LimitRange<>(
                context.getString(R.string.limit_243_frequency_intref_description),
                context.getString(R.string.limit_243_frequency_intref_units),
                true,   /* enabled */
                242.98765, /* 243MHz */
                243.01235, /* 243MHz */
                context.getString(R.string.limit_243_frequency_intref_format),
                242.28,
                245.12,
                LimitType.m243);

        // Training entries reuse the intref text. 242.75 ± 0.01235 gives 242.73765 to 242.76235,
        // inside an outer 242.75 ± 0.02.
        FrequencyTraining242_750 = new LimitRange<>(
                context.getString(R.string.limit_243_frequency_intref_description),
                context.getString(R.string.limit_243_frequency_intref_units),
                true,   /* enabled */
                242.73765, /* 242.75MHz */
                242.76235, /* 242.75MHz */
                context.getString(R.string.limit_243_frequency_intref_format),
                242.73,
                242.77,
                LimitType.m243);

        // Inner 243.20 ± 12.35 kHz, outer 243.18 to 243.22, which is ±20 kHz.
        FrequencyTraining243_200 = new LimitRange<>(
                context.getString(R.string.limit_243_frequency_intref_description),
                context.getString(R.string.limit_243_frequency_intref_units),
                true,   /* enabled */
                243.18765, /* 243.20MHz */
                243.21235, /* 243.20MHz */
                context.getString(R.string.limit_243_frequency_intref_format),
                243.18,
                243.22,
                LimitType.m243);

        FrequencyTraining243_300 = new LimitRange<>(
                context.getString(R.string.limit_243_frequency_intref_description),
                context.getString(R.string.limit_243_frequency_intref_units),
                true,   /* enabled */
                243.28765, /* 243.30MHz */
                243.31235, /* 243.30MHz */
                context.getString(R.string.limit_243_frequency_intref_format),
                242.28,
                243.32,
                LimitType.m243);

        FrequencyTraining243_400 = new LimitRange<>(
                context.getString(R.string.limit_243_frequency_intref_description),
                context.getString(R.string.limit_243_frequency_intref_units),
                true,   /* enabled */
                243.38765, /* 243.40MHz */
                243.41235, /* 243.40MHz */
                context.getString(R.string.limit_243_frequency_intref_format),
                242.38,
                243.42,
                LimitType.m243);

        // 245.00 ± 0.01235 gives 244.98765 to 245.01235, and the outer pair is ±20 kHz.
        FrequencyTraining245_000 = new LimitRange<>(
                context.getString(R.string.limit_243_frequency_intref_description),
                context.getString(R.string.limit_243_frequency_intref_units),
                true,   /* enabled */
                244.98765, /* 245.00MHz */
                245.01235, /* 245.00MHz */
                context.getString(R.string.limit_243_frequency_intref_format),
                244.98,
                245.02,
                LimitType.m243);

        // Highest training channel here: inner 245.10 ± 12.35 kHz, outer 245.08 to 245.12.
        FrequencyTraining245_100 = new LimitRange<>(
                context.getString(R.string.limit_243_frequency_intref_description),
                context.getString(R.string.limit_243_frequency_intref_units),
                true,   /* enabled */
                245.08765, /* 245.10MHz */
                245.11235, /* 245.10MHz */
                context.getString(R.string.limit_243_frequency_intref_format),
                245.08,
                245.12,
                LimitType.m243);

        // Direct power uses 13 to 33 inside 0 to 35, and it is the only non-frequency entry in
        // this class passed true.
        PowerDirect = new LimitRange<>(
                context.getString(R.string.limit_243_power_direct_description),
                context.getString(R.string.limit_243_power_direct_units),
                true,   /* enabled */
                13f,
                33f,
                context.getString(R.string.limit_243_power_direct_format),
                0f,
                35f,
                LimitType.m243);

        // Antenna and screened-box power both use inner 5 to 110 and outer 0 to 110, the same as
        // in Limit121.
        PowerAnt = new LimitRange<>(
                context.getString(R.string.limit_243_power_antenna_description),
                context.getString(R.string.limit_243_power_antenna_units),
                false,   /* enabled */
                5f,
                110f,
                context.getString(R.string.limit_243_power_antenna_format),
                0f,
                110f,
                LimitType.m243);

        PowerScnBox = new LimitRange<>(
                context.getString(R.string.limit_243_power_scnbox_description),
                context.getString(R.string.limit_243_power_scnbox_units),
                false,   /* enabled */
                5f,
                110f,
                context.getString(R.string.limit_243_power_scnbox_format),
                0f,
                110f,
                LimitType.m243);

        // The expected direction is the literal Upwards and not a resource, so it does not change
        // with locale.
        SweepDirection = new LimitExact<>(
                context.getString(R.string.limit_243_sweep_direction_description),
                context.getString(R.string.limit_243_sweep_direction_units),
                false,   /* enabled */
                "Upwards",
                LimitType.m243);

        // The tone ranges share the 900 Hz edge, and AudioUpper's outer pair repeats its inner
        // pair, 900 to 1630.
        AudioUpper = new LimitRange<>(
                context.getString(R.string.limit_243_audio_upper_description),
                context.getString(R.string.limit_243_audio_upper_units),
                false,   /* enabled */
                900, /* hz */
                1630,   /* hz */
                context.getString(R.string.limit_243_audio_upper_format),
                900, /* hz */
                1630,   /* hz */
                LimitType.m243);

        // Inner 270 to 900 Hz; the outer pair widens only the lower side, down to 30 Hz.
        AudioLower = new LimitRange<>(
                context.getString(R.string.limit_243_audio_lower_description),
                context.getString(R.string.limit_243_audio_lower_units),
                false,   /* enabled */
                270, /* hz */
                900,   /* hz */
                context.getString(R.string.limit_243_audio_lower_format),
                30, /* hz */
                900,   /* hz */
                LimitType.m243);

        // Inner 640 to 1360 Hz inside an outer 0 to 1600 Hz.
        AudioRange = new LimitRange<>(
                context.getString(R.string.limit_243_audio_range_description),
                context.getString(R.string.limit_243_audio_range_units),
                false,   /* enabled */
                640, /* hz */
                1360,   /* hz */
                context.getString(R.string.limit_243_audio_range_format),
                0, /* hz */
                1600,   /* hz */
                LimitType.m243);

        // In percent: inner 80 to 100 and outer 50 to 100.
        ModulationIndex = new LimitRange<>(
                context.getString(R.string.limit_243_modulation_index_description),
                context.getString(R.string.limit_243_modulation_index_units),
                false,   /* enabled */
                80f, /* % */
                100f,   /* % */
                context.getString(R.string.limit_243_modulation_index_format),
                50f, /* % */
                100f,   /* % */
                LimitType.m243);

        // Inner 1.9 to 4.1 Hz and outer 1.0 to 5.0 Hz, both centred on 3.0 Hz.
        SweepRate = new LimitRange<>(
                context.getString(R.string.limit_243_sweep_rate_description),
                context.getString(R.string.limit_243_sweep_rate_units),
                false,   /* enabled */
                1.9f, /* Hz */
                4.1f,   /* Hz */
                context.getString(R.string.limit_243_sweep_rate_format),
                1.0f, /* Hz */
                5.0f,   /* Hz */
                LimitType.m243);

        // Inner 31 to 57 percent inside an outer 10 to 80 percent.
        DutyCycle = new LimitRange<>(
                context.getString(R.string.limit_243_duty_cycle_description),
                context.getString(R.string.limit_243_duty_cycle_units),
                false,   /* enabled */
                31f, /* % */
                57f,   /* % */
                context.getString(R.string.limit_243_duty_cycle_format),
                10f, /* % */
                80f,   /* % */
                LimitType.m243);
    }
}
