/*
 * Callbacks for editing info; success hands back a Context, failure a message.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import android.content.Context;

public interface OnEditInfoListener {

    public void onEditInfoSuccess(Context context);

    public void onEditInfoError(String errorMsg);

}
