/*
 * Supplies the fixed market-centers/get-countries path; it takes no input and adds no extra URL
 * parameter to the request.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class GetCountriesForMarketCentersUrlData extends ServerRequestUrlData {

    private static final String GET_COUNTRIES = "market-centers/get-countries";

    public GetCountriesForMarketCentersUrlData() {
        super(GET_COUNTRIES);
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
