/*
 * Callbacks for fetching receipts: the receipt server response or an error message.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.entities.ReceiptServerResponse;

public interface OnGetReceiptsListener {
    void onGetReceipts(ReceiptServerResponse receiptServerResponse);

    void onGetReceiptError(String errorMsg);
}
