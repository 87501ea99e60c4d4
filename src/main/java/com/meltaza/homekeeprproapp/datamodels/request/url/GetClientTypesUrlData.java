/*
 * Supplies the fixed agent-invite-bucket path with no user id or input, and returns no extra URL
 * parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class GetClientTypesUrlData extends ServerRequestUrlData {

    /**
     * This constant is private, so it cannot clash with the one of the same name in
     * GetCategoriesUrlData.
     */
    private static final String GET_CATEGORIES_REQUEST_NAME = "agent-invite-bucket";

    public GetClientTypesUrlData() {
        super(GET_CATEGORIES_REQUEST_NAME);
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
