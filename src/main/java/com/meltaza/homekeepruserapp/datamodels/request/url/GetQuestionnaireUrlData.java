/*
 * Forwards the caller's request name to ServerRequestUrlData unchanged and reports a null URL
 * request parameter.
 */
package com.meltaza.homekeepruserapp.datamodels.request.url;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestUrlData;

public class GetQuestionnaireUrlData extends ServerRequestUrlData {

    public GetQuestionnaireUrlData(String requestName){
        super(requestName);
    }

    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
