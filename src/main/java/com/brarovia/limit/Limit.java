/*
 * Base for a single named test limit: it holds description and units text, an enabled flag, a
 * second option flag and the beacon band it belongs to, while each subclass decides in Test
 * whether a value passes.
 */
package com.brarovia.limit;

public abstract class Limit {

    public enum LimitType {
        m406,
        m406SGB,
        m121,
        m243,
        mAIS
    }

    private String mDescription;
    private String mUnits;
    private boolean mEnabled;
    private boolean mOptionEnabled;
    /**
     * Fixed at construction; there is no setter.
     */
    private final LimitType mLimitType;

    public void setDescription(String description) {
        mDescription = description;
    }
    public String getDescription() {
        return mDescription;
    }

    public void setUnits(String units) {
        mUnits = units;
    }
    public String getUnits() {
        return mUnits;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
    public boolean getEnabled() {
        return mEnabled;
    }

    public void setOptionEnabled(boolean optionEnabled) {
        mOptionEnabled = optionEnabled;
    }
    public boolean getOptionEnabled() {
        return mOptionEnabled;
    }

    public LimitType getLimitType() {
        return mLimitType;
    }

    public Limit(String description,
                 String units,
                 boolean enabled,
                 LimitType limitType) {
        mDescription = description;
        mUnits = units;
        mEnabled = enabled;
        // The option flag starts true whatever the caller passes; only setOptionEnabled can clear
        // it.
        mOptionEnabled = true;
        mLimitType = limitType;
    }

    /**
     * Takes Object, so each subclass has to cast the argument to whatever type it checks.
     */
    public abstract boolean Test(Object param);
}
