package com.meltaza.homekeepruserapp.datamodels.entities;

import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;

import java.util.ArrayList;

/**
 * The user's receipts, read from the "receipts" key.
 */
public class ReceiptServerResponse extends ServerResponseData {

    private ArrayList<Receipt> receipts;

    public ArrayList<Receipt> getReceipts() {
        return receipts;
    }
}
