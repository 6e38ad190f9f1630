/*
 * Holds one measured value with its name path and an optional limit. limitFailed returns true only
 * when a limit exists, is enabled and its Test rejects the value.
 */
package com.brarovia.beacontest;

import com.brarovia.limit.Limit;

public class MeasurementField {
    private String[] fields;
    private Object value;
    private Limit limit;

    public String[] getFields() {
        return fields;
    }

    public Object getValue() {
        return value;
    }

    public Limit getLimit() {
        return limit;
    }

    public MeasurementField(String[] nameTree, Object val, Limit fieldLimit) {
        fields = nameTree;
        value = val;
        limit = fieldLimit;
    }

    public boolean limitFailed() {
        if (limit == null)
            return false;

        return limit.getEnabled() && !limit.Test(value);
    }
}
