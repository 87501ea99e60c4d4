/*
 * Embeds the given receipt id in the request name passed to ServerRequestUrlData; the URL request
 * parameter is null.
 */
package com.meltaza.homekeepruserapp.datamodels.request.url;

import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestUrlData;

public class DeleteReceiptUrlData extends ServerRequestUrlData {

    private static final String DELETE_VENDOR_REQUEST_NAME = "user-receipts/%s";

    public DeleteReceiptUrlData(String receiptId){
        // Receipt id r7 gives user-receipts/r7, and a null id is formatted as the text null.
        super(String.format(DELETE_VENDOR_REQUEST_NAME, receiptId));
    }

    @Override
    public String getUrlRequestParameter() {
        return null;
    }
}
