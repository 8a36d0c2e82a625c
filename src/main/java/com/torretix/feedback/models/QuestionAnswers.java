package com.torretix.feedback.models;

/**
 * One answer: the question's id and the index of the rating chosen for it.
 */
public class QuestionAnswers {

    public int questionId, answerId;

    public QuestionAnswers(int questionId, int answerId) {
        this.questionId = questionId;
        this.answerId = answerId;
    }
}
