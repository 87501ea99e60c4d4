/*
 * Callbacks for loading a questionnaire: a list of question responses on success, otherwise a
 * message.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.response.QuestionServerResponse;

import java.util.List;

public interface OnGetQuestionnaireListener {
    void onGetQuestionnaireSuccess(List<QuestionServerResponse> items);

    void onGetQuestionnaireError(String errorMsg);
}
