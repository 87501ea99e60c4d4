/*
 * Wraps the receipt returned by the add receipt call on top of the common server response base,
 * with a plain getter and setter.
 */
package com.meltaza.homekeepruserapp.datamodels.response;

import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.ReceiptAddResponse;

/**
 * Response of Add Receipt API
 */
public class AddReceiptResponse extends ServerResponseData {

    private ReceiptAddResponse receipt;

    public ReceiptAddResponse getReceipt() {
        return receipt;
    }

    public void setReceipt(ReceiptAddResponse receipt) {
        this.receipt = receipt;
    }
}
