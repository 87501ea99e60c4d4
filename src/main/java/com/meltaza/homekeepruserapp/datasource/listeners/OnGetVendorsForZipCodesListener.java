/*
 * Callbacks for looking up vendors by zip codes, returning the vendor list or an error message.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;

import java.util.List;

public interface OnGetVendorsForZipCodesListener {
    void onGetVendorsForZipCodesSuccess(List<Vendor> vendorsList);

    void onGetVendorsForZipCodesError(String errorMsg);
}
