/*
 * Holds the questions received from the server together with the answers given to them. The
 * questions are fixed at construction, while the AnswerList is attached later through
 * setAnswerList and stays null until then.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import com.meltaza.homekeepruserapp.datamodels.response.QuestionServerResponse;

import java.util.List;

public class Questionnaire {

    private List<QuestionServerResponse> questions;
    private AnswerList answerList;

    public Questionnaire(List<QuestionServerResponse> questions) {
        this.questions = questions;
    }

    public List<QuestionServerResponse> getQuestions() {
        return questions;
    }

    public AnswerList getAnswerList() {
        return answerList;
    }

    public void setAnswerList(AnswerList answerList) {
        this.answerList = answerList;
    }
}
