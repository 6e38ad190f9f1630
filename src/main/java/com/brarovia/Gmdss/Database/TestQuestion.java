/*
 * Room entity for one stored answer. It links a test_details_id to an integer question_id and
 * keeps the answer as a nullable string value, under a UUID primary key assigned when the object
 * is built.
 */
package com.brarovia.Gmdss.Database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.UUID;

@Entity(tableName = "TestQuestion")
public class TestQuestion {

    @PrimaryKey
    @ColumnInfo(name = "test_question_id")
    @NonNull
    private String mTestQuestionId;

    @ColumnInfo(name = "test_details_id")
    private String mTestDetailsId;

    @ColumnInfo(name = "question_id")
    private int mQuestionId;

    /**
     * Nullable. The previous-test copy in TestQuestionDao only takes non-null values as its
     * source.
     */
    @ColumnInfo(name = "value")
    private String mValue;

    /**
     * TestQuestionDao_Impl also calls this constructor when reading rows, then overwrites the
     * random id with the stored test_question_id.
     */
    public TestQuestion (){
        mTestQuestionId = UUID.randomUUID().toString();
    }

    public String getTestDetailsId() {
        return this.mTestDetailsId;
    }
    public void setTestDetailsId(String testDetailsId) {
        this.mTestDetailsId = testDetailsId;
    }

    public int getQuestionId() {
        return this.mQuestionId;
    }
    public void setQuestionId(int questionId) {
        this.mQuestionId = questionId;
    }

    public String getValue() {
        return this.mValue;
    }
    public void setValue(String value) {
        this.mValue = value;
    }

    public String getTestQuestionId() {
        return this.mTestQuestionId;
    }
    public void setTestQuestionId(String testQuestionId) {
        this.mTestQuestionId = testQuestionId;
    }
}
