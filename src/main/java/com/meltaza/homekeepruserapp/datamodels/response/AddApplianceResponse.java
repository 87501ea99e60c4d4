/*
 * Wraps the appliance returned by the add appliance call on top of the common server response
 * base, exposed through a plain getter and setter.
 */
package com.meltaza.homekeepruserapp.datamodels.response;

import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceAddResponse;

/**
 * Response of Add Appliance Api
 */
public class AddApplianceResponse extends ServerResponseData {

    private ApplianceAddResponse appliance;

    public ApplianceAddResponse getAppliance() {
        return appliance;
    }

    public void setAppliance(ApplianceAddResponse appliance) {
        this.appliance = appliance;
    }
}
