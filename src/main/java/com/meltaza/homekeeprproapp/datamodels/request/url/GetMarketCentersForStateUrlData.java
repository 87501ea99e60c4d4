/*
 * Builds the market-centers query path for one state, putting the URL-encoded state into the query
 * string, with no extra URL parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetMarketCentersForStateUrlData extends ServerRequestUrlData {

    private static final String GET_MC = "get-market-centers-for-state?state=%s";

    public GetMarketCentersForStateUrlData(String state) throws UnsupportedEncodingException {
        // Encoding keeps characters such as spaces or ampersands from breaking the query: "Rhode
        // Island" becomes Rhode+Island; UTF-8 is always present, but the checked exception still
        // has to be declared.
        super(String.format(GET_MC, URLEncoder.encode(state, "UTF-8")));
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
