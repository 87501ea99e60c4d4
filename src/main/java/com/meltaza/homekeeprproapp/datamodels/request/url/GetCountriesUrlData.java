/*
 * Supplies the fixed associations/get-countries path, which needs no input, and returns no extra
 * URL parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class GetCountriesUrlData extends ServerRequestUrlData {

    private static final String GET_COUNTRIES = "associations/get-countries";

    public GetCountriesUrlData() {
        super(GET_COUNTRIES);
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
