/*
 * Supplies the fixed market-centers/get-list path with no user id or other input, and returns no
 * extra URL parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class GetMarketCentersUrlData extends ServerRequestUrlData {

    private static final String GET_MARKET_CENTERS = "market-centers/get-list";

    public GetMarketCentersUrlData() {
        super(GET_MARKET_CENTERS);
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
