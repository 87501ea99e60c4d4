/*
 * Receives a list of Subscription entities together with a Context after a subscription purchase
 * upload succeeds, or an error message string on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import android.content.Context;

import com.meltaza.homekeeprproapp.datamodels.entities.Subscription;

import java.util.List;

public interface OnUploadSubscriptionPurchaseListener {
    void onUploadSubscriptionPurchaseSuccess(List<Subscription> subscriptions, Context context);
    void onUploadSubscriptionPurchaseError(String errorMessage);
}
