/*
 * Success and failure callbacks for deleting a user property; success carries no data.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

public interface OnDeleteUserPropertyListener {
    void onDeleteUserPropertySuccess();

    void onDeleteUserPropertyError(String errorMsg);
}
