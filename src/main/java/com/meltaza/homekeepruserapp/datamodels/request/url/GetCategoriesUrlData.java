/*
 * Passes the fixed request name categories to ServerRequestUrlData and reports a null URL request
 * parameter, so every instance is the same.
 */
package com.meltaza.homekeepruserapp.datamodels.request.url;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestUrlData;

public class GetCategoriesUrlData extends ServerRequestUrlData {

    private static final String GET_CATEGORIES_REQUEST_NAME = "categories";

    public GetCategoriesUrlData(){
        super(GET_CATEGORIES_REQUEST_NAME);
    }

    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
