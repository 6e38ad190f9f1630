/*
 * Builds frequency and power limits for two channels, numbered 1 and 2, plus a distance limit, all
 * tagged Limit.LimitType.mAIS. It does not extend Limit406Base, so its DeltaDistance is a separate
 * field and code typed to that base class cannot hold this set. Descriptions come from
 * AIS-specific string resources, but units and formats reuse the 406 resources, so editing those
 * strings changes this display too.
 */
package com.brarovia.limit;

import android.content.Context;

import com.brarovia.beacontest.R;

// -----------------------------------------------------------------------------
// AIS Limits
// -----------------------------------------------------------------------------

public class LimitAis
{
    /**
     * Each quantity is held twice, once per channel, and the two are filled independently.
     */
    public  LimitRange<Double> Ais1Frequency;
    public  LimitRange<Double> Ais2Frequency;
    public  LimitRange<Float>  Ais1PowerDirect;
    public  LimitRange<Float>  Ais2PowerDirect;
    public  LimitRange<Float>  Ais1PowerAntenna;
    public  LimitRange<Float>  Ais2PowerAntenna;
    public  LimitRange<Float>  Ais1PowerScnbox;
    public  LimitRange<Float>  Ais2PowerScnbox;
    public LimitRange<Double>   DeltaDistance;

    public LimitAis(Context context)
    {
        // Channel 1 passes 161.965 to 161.985, which is 161.975 ± 0.01. Channel 2 passes 162.015
        // to 162.035, centred on 162.025, exactly 0.05 higher. Both are Double so the third
        // decimal survives.
        Ais1Frequency = new LimitRange<>(
                context.getString(R.string.limit_ais1_frequency_description),
                context.getString(R.string.limit_406_frequency_units),
                true,
                161.965, 161.985,
                context.getString(R.string.limit_406_frequency_format),
                161.950, 161.990,
                Limit.LimitType.mAIS);
        Ais2Frequency = new LimitRange<>(
                context.getString(R.string.limit_ais2_frequency_description),
                context.getString(R.string.limit_406_frequency_units),
                true,
                162.015, 162.035,
                context.getString(R.string.limit_406_frequency_format),
                162.010, 162.040,
                Limit.LimitType.mAIS);

        // Both channels use identical numbers, 29 to 31 inside 25 to 45, with the flag set.
        Ais1PowerDirect = new LimitRange<>(
                context.getString(R.string.limit_ais1_power_direct_description),
                context.getString(R.string.limit_406_power_direct_units),
                true,
                29.0f, 31.0f,
                context.getString(R.string.limit_406_power_direct_format),
                25.0f, 45.0f,
                Limit.LimitType.mAIS);
        Ais2PowerDirect = new LimitRange<>(
                context.getString(R.string.limit_ais2_power_direct_description),
                context.getString(R.string.limit_406_power_direct_units),
                true,
                29.0f, 31.0f,
                context.getString(R.string.limit_406_power_direct_format),
                25.0f, 45.0f,
                Limit.LimitType.mAIS);

        // The second pair here is 0 to 110, so its top equals the first pair's 110, whereas the
        // 406 classes use 0 to 150 for the same kind of limit.
        Ais1PowerAntenna=      new LimitRange<>(
                context.getString(R.string.limit_ais1_power_antenna_description),
                context.getString(R.string.limit_406_power_antenna_units),
                false,
                5.00f, 110.00f,
                context.getString(R.string.limit_406_power_antenna_format),
                0.00f, 110.00f,
                Limit.LimitType.mAIS);

        Ais2PowerAntenna=      new LimitRange<>(
                context.getString(R.string.limit_ais2_power_antenna_description),
                context.getString(R.string.limit_406_power_antenna_units),
                false,
                5.00f, 110.00f,
                context.getString(R.string.limit_406_power_antenna_format),
                0.00f, 110.00f,
                Limit.LimitType.mAIS);

        Ais1PowerScnbox=      new LimitRange<>(
                context.getString(R.string.limit_ais1_power_scnbox_description),
                context.getString(R.string.limit_406_power_scnbox_units),
                false,
                5.00f, 110.00f,
                context.getString(R.string.limit_406_power_scnbox_format),
                0.00f, 110.00f,
                Limit.LimitType.mAIS);

        Ais2PowerScnbox=      new LimitRange<>(
                context.getString(R.string.limit_ais2_power_scnbox_description),
                context.getString(R.string.limit_406_power_scnbox_units),
                false,
                5.00f, 110.00f,
                context.getString(R.string.limit_406_power_scnbox_format),
                0.00f, 110.00f,
                Limit.LimitType.mAIS);

        // Same numbers as the 406 DeltaDistance, 0 to 500 inside 0 to 100000, but built from an
        // AIS description string.
        DeltaDistance = new LimitRange<>(
                context.getString(R.string.limit_ais_delta_distance_description),
                context.getString(R.string.limit_406_distance_units),
                false,
                0.00      , 500.0       ,
                context.getString(R.string.limit_406_distance_format),
                0.00 , 100000.0,
                Limit.LimitType.mAIS);
    }
}
