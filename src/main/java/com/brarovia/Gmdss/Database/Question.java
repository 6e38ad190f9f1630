/*
 * Plain holder for one question's text, its numeric id and the id of the step it belongs to. The
 * constructor is package-private, so instances are created only inside this package, while all the
 * setters are public.
 */
package com.brarovia.Gmdss.Database;

public class Question {

    private int mQuestionId;

    private String mQuestion;

    private int mStepId;

    Question(int questionId, String question, int stepId) {
        mQuestionId = questionId;
        mQuestion = question;
        mStepId = stepId;
    }

    public int getQuestionId() {
        return mQuestionId;
    }

    public String getQuestion() {
        return mQuestion;
    }

    public void setQuestion(String mQuestion) {
        this.mQuestion = mQuestion;
    }

    public void setQuestionId(int mQuestionId) {
        this.mQuestionId = mQuestionId;
    }

    public int getStepId() {
        return mStepId;
    }

    public void setStepId(int mStepId) {
        this.mStepId = mStepId;
    }
}
