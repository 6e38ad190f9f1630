/*
 * Mutable holder pairing a step's numeric id with its name. No constructor is declared, so the id
 * starts at 0 and the name at null until they are set.
 */
package com.brarovia.Gmdss.Database;

public class Step {
    private int mStepId;
    private String mStepName;

    public int getStepId() {
        return mStepId;
    }

    public String getStepName() {
        return mStepName;
    }

    public void setStepName(String mStep) {
        this.mStepName = mStep;
    }

    public void setStepId(int mStepId) {
        this.mStepId = mStepId;
    }
}
