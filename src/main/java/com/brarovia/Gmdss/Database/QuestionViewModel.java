/*
 * View model that builds its own QuestionRepository from the Application. It forwards inserts,
 * which run asynchronously on the write executor, and the observable list of questions.
 */
package com.brarovia.Gmdss.Database;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class QuestionViewModel extends AndroidViewModel {
    private QuestionRepository mRepository;

    public QuestionViewModel(@NonNull Application application) {
        super(application);
        mRepository = new QuestionRepository(application);
    }

    public void insert(Question Question) {
        mRepository.insert(Question);
    }

    public LiveData<List<Question>> getQuestions() {
        return mRepository.getQuestions();
    }
}
