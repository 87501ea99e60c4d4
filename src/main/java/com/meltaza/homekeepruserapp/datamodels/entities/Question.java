/*
 * A question as parsed from the server: its text, allowed answers, a required flag, a type string,
 * a sort number and an optional Condition. Every field is read-only through getters.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Question{

    private String id;
    private String question;
    private List<String> answers;
    @SerializedName("required")
    private boolean isRequired;
    private String type;
    /**
     * An Integer read from the "sort" key, so it is null when that key is absent; unboxing it
     * without a check would throw.
     */
    @SerializedName("sort")
    private Integer sortNumber;
    private Condition condition;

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
}
