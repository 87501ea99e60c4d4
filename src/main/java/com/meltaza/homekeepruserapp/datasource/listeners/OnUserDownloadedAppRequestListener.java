/*
 * Callbacks for the user-downloaded-app request; success hands back a Context, failure a message.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import android.content.Context;

public interface OnUserDownloadedAppRequestListener {
    public void OnUserDownloadedAppRequestSuccess(Context context);

    public void OnUserDownloadedAppRequestError(String errorMessage);
}
