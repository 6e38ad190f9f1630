/*
 * Contract for inserting a question, observing every question as LiveData, and counting questions
 * synchronously.
 */
package com.brarovia.Gmdss.Database;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface QuestionDao {
    void insert(Question question);

    LiveData<List<Question>> getQuestions();

    int getCount();
}
