/*
 * Read-only server record carrying one country name.
 */
package com.meltaza.homekeeprproapp.datamodels.entities;

import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;

public class Country extends ServerResponseData {
    private String name;

    public String getName() {
        return name;
    }
}
