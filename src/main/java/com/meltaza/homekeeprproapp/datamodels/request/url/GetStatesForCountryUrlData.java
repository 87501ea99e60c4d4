/*
 * Builds a states query path for one country, URL-encoding the country into the query string, with
 * no extra URL parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetStatesForCountryUrlData extends ServerRequestUrlData {

    private static final String GET_STATES = "associations/get-states?country=%s";

    public GetStatesForCountryUrlData(String country) throws UnsupportedEncodingException {
        // For "United States" the encoder gives United+States, so the path is
        // associations/get-states?country=United+States; UTF-8 is always available, yet the
        // checked exception must still be declared.
        super(String.format(GET_STATES, URLEncoder.encode(country, "UTF-8")));
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
