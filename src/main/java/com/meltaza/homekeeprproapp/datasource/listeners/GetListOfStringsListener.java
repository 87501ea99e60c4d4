/*
 * Receives a list of strings on success, or an error message string on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import java.util.List;

public interface GetListOfStringsListener {
    void onGetListOfStringsSucces(List<String> vendors);
    void onGetListOfStringsError(String errorMessage);
}
