/*
 * Signals a free subscription purchase with no payload on success, or passes an error message.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

public interface OnFreeSubscriptionPurchaseListener {
    void onFreeSubscriptionPurchaseSuccess();
    void onFreeSubscriptionPurcheaseError(String errorMessage);
}
