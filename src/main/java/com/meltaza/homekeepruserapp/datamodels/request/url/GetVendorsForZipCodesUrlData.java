/*
 * Forwards the caller's request name to ServerRequestUrlData and returns the zip-code string
 * exactly as given, with no splitting or encoding, as the URL request parameter.
 */
package com.meltaza.homekeepruserapp.datamodels.request.url;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestUrlData;

public class GetVendorsForZipCodesUrlData extends ServerRequestUrlData {

    private String zipCodesString;

    public GetVendorsForZipCodesUrlData(String requestName, String zipCodesString){
        super(requestName);
        this.zipCodesString = zipCodesString;
    }

    @Override
    public String getUrlRequestParameter() {
        return zipCodesString;
    }
}
