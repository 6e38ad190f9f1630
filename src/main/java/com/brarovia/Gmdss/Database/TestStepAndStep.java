/*
 * Pairs a TestStep row with the Step row whose step_id matches, loaded by Room through a second
 * query.
 */
package com.brarovia.Gmdss.Database;

import androidx.room.Embedded;
import androidx.room.Relation;

public class TestStepAndStep {
    @Embedded
    public TestStep testStep;
    @Relation(parentColumn = "step_id",
            entityColumn = "step_id")
    public Step step;
}
