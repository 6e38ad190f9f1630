/*
 * Room result holder combining an embedded Transceiver and Test with the TestQuestion rows
 * matching test_id and the Measurement rows matching transceiver_id.
 */
package com.brarovia.Gmdss.Database;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class TransceiverTestTestQuestionAndMeasurements {
    @Embedded public Transceiver transceiver;
    @Embedded public Test test;

    @Relation(
            parentColumn = "test_id",
            entityColumn = "testId"
    )
    public List<TestQuestion> testQuestions;

    @Relation(
            parentColumn = "transceiver_id",
            entityColumn = "transceiverId"
    )
    public List<Measurement> measurements;
}
