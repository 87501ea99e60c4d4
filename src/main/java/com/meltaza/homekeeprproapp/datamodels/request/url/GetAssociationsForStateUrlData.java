/*
 * Builds an associations query path for one state, placing the URL-encoded state into the query
 * string, with no extra URL parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetAssociationsForStateUrlData extends ServerRequestUrlData {

    private static final String GET_ASSOCIATIONS = "associations/for-state?state=%s";

    public GetAssociationsForStateUrlData(String state) throws UnsupportedEncodingException {
        // URLEncoder turns "New York" into New+York, giving associations/for-state?state=New+York;
        // the checked exception must be declared even though Java always supports UTF-8.
        super(String.format(GET_ASSOCIATIONS, URLEncoder.encode(state, "UTF-8")));
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
