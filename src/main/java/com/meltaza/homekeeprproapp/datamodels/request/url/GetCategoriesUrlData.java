/*
 * Supplies the fixed categories path, which takes no input and no user id, and adds no extra URL
 * parameter.
 */
package com.meltaza.homekeeprproapp.datamodels.request.url;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestUrlData;

public class GetCategoriesUrlData extends ServerRequestUrlData {

    private static final String GET_CATEGORIES_REQUEST_NAME = "categories";

    public GetCategoriesUrlData() {
        super(GET_CATEGORIES_REQUEST_NAME);
    }

    // null indicates, no extra parameter needed
    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
