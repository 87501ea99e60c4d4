/*
 * Serializable holder for answers keyed by string, with single answers in one map and multi-valued
 * answers as string arrays in the other.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import java.io.Serializable;
import java.util.Map;

public class AnswerList implements Serializable {
    private static final long serialVersionUID = -6531133107045875867L;

    private Map<String, String> answers;
    /**
     * Both maps stay null until their setters are called, so callers must check before use.
     */
    private Map<String, String[]> arrayOfAnswers;

    public Map<String, String> getAnswers() {
        return answers;
    }

    public Map<String, String[]> getArrayOfAnswers() {
        return arrayOfAnswers;
    }

    public void setAnswers(Map<String, String> answers) {
        this.answers = answers;
    }

    public void setArrayOfAnswers(Map<String, String[]> arrayOfAnswers) {
        this.arrayOfAnswers = arrayOfAnswers;
    }
}
