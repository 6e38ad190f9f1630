package com.brarovia.beacontest;

import android.util.Log;

import java.util.EnumSet;

// This class contains a set of the available "measurements" and the methods to evaluating this set
public class AvailableMeasurementManager {
    private String TAG = "AvailableMeasurementManager";
    /**
     * Measurement kinds that can be present in the available set.
     */
    public enum Measurement {
            MEASURE_121,
            MEASURE_243,
            MEASURE_406,
            MEASURE_AIS,
            MEASURE_GRAPHICS;
    }
    // The set of measurements that are currently available
    private EnumSet<Measurement> availableMeasurements = EnumSet.noneOf(Measurement.class);
    // Assesses the equality of the availableMeasurements to an external measurement set and returns a boolean of the comparison
    public boolean equalsSet(EnumSet<Measurement> m){
        // True only when both sets hold exactly the same kinds; order does not matter. A null
        // argument gives false.
        boolean isEqual = availableMeasurements.equals(m);
        Log.i(TAG, String.format("Available measurements are%sequal to configured measurements", (isEqual)?" ":" not "));
        return isEqual;
    }
    // Removes an element from availableMeasurements
    public void remove(Measurement measureToRemove){
        // Removing a kind that is absent, or adding one already present, leaves the set unchanged.
        availableMeasurements.remove(measureToRemove);
        Log.i(TAG, String.format("Available measurements: %s", availableMeasurements.toString()));
    }
    public void add(Measurement measureToAdd){
        availableMeasurements.add(measureToAdd);
        Log.i(TAG, String.format("Available measurements: %s", availableMeasurements.toString()));
    }
    // Tests whether the availableMeasurements contains one measurement
    public boolean contains(Measurement m){
        boolean isInMeasureSet = availableMeasurements.contains(m);
        Log.i(TAG, String.format("Available measurements %s %s", (isInMeasureSet)?"contains":"does not contain", m.toString()));
        return isInMeasureSet;
    }
}
