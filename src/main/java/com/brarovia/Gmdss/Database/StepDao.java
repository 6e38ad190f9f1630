/*
 * Contract for inserting steps, observing all steps or one step by id as LiveData, and counting
 * steps synchronously.
 */
package com.brarovia.Gmdss.Database;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface StepDao {
    void insert(Step step);

    LiveData<List<Step>> getSteps();

    LiveData<Step> getStep(int stepId);

    int getCount();
}
