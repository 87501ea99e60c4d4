/*
 * Signals a location deletion with no payload on success, or passes an error message.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

public interface OnDeleteLocationListener {
    void onDeleteLocationSuccess();
    void onDeleteLocationError(String message);
}
