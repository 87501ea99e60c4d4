/*
 * Supplies the fixed market-centers/get-states path with no input and no user id, and adds no
 * extra URL parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class GetStatesForMarketCentersUrlData extends ServerRequestUrlData {

    private static final String GET_STATES = "market-centers/get-states";

    public GetStatesForMarketCentersUrlData() {
        super(GET_STATES);
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
