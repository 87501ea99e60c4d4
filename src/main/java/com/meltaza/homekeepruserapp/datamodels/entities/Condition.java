/*
 * Pairs a question number with a list of answer strings; both are fixed by the constructor and
 * exposed only through getters. questionNumber is an Integer, so it may be null.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import java.io.Serializable;
import java.util.List;

public class Condition implements Serializable {
    private static final long serialVersionUID = -6895075538871116859L;

    private Integer questionNumber;
    private List<String> answers;

    public Condition(Integer questionNumber, List<String> answers) {
        this.questionNumber = questionNumber;
        this.answers = answers;
    }

    public Integer getQuestionNumber() {
        return questionNumber;
    }

    public List<String> getAnswers() {
        return answers;
    }
}
