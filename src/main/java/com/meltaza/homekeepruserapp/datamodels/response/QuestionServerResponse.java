/*
 * Describes one questionnaire question received from the server: its id, text, possible answers,
 * optional Condition, required flag, type string and sort position. selectedAnswers is the only
 * field with a setter, so callers can record the chosen answers on the object. getQuestionType
 * maps the free-form type string onto the two-value enum.
 */
package com.meltaza.homekeepruserapp.datamodels.response;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.Condition;

import java.io.Serializable;
import java.util.List;

/**
 * Response of Questions
 */
public class QuestionServerResponse extends ServerResponseData implements Serializable {

    private static final long serialVersionUID = 3471487263041676839L;
    /**
     * Only this exact value, compared case-sensitively, marks a question as multiple answer.
     */
    private static final String MULTIPLE_ANSWER = "multi";

    private String id;
    private String question;
    private List<String> answers;
    private Condition condition;

    @SerializedName(value = "required")
    private boolean isRequired;
    private String type;
    /**
     * Boxed Integer, so it stays null rather than 0 when the JSON has no sort key.
     */
    @SerializedName(value = "sort")
    private Integer sortNumber;

    private List<String> selectedAnswers;

    public enum QuestionResponseType {
        SINGLE_ANSWER_TYPE,
        MULTIPLE_ANSWER_TYPE
    }

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public String getType() {
        return type;
    }

    public Integer getSortNumber() {
        return sortNumber;
    }

    public Condition getCondition() {
        return condition;
    }

    public List<String> getSelectedAnswers() {
        return selectedAnswers;
    }

    public void setSelectedAnswers(List<String> selectedAnswers) {
        this.selectedAnswers = selectedAnswers;
    }

    /**
     * Example: type "multi" gives MULTIPLE_ANSWER_TYPE, while "Multi", any other string or a null
     * type all give SINGLE_ANSWER_TYPE.
     */
    public QuestionResponseType getQuestionType() {
        if (type != null && type.equals(MULTIPLE_ANSWER)) {
            return QuestionResponseType.MULTIPLE_ANSWER_TYPE;
        } else {
            return QuestionResponseType.SINGLE_ANSWER_TYPE;
        }
    }
}
