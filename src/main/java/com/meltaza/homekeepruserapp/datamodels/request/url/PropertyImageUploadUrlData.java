/*
 * Forwards the caller's request name to ServerRequestUrlData and returns the stored property id,
 * unchanged, as the URL request parameter.
 */
package com.meltaza.homekeepruserapp.datamodels.request.url;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestUrlData;

public class PropertyImageUploadUrlData extends ServerRequestUrlData {

    private String propertyId;

    public PropertyImageUploadUrlData(String requestName, String propertyId){
        super(requestName);
        this.propertyId = propertyId;
    }

    @Override
    public String getUrlRequestParameter() {
        return propertyId;
    }
}
