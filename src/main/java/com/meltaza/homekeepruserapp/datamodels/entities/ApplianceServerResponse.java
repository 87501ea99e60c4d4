package com.meltaza.homekeepruserapp.datamodels.entities;

import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;

import java.util.ArrayList;

/**
 * The user's appliances, read from the "appliances" key.
 */
public class ApplianceServerResponse extends ServerResponseData {

    private ArrayList<Appliance> appliances;

    public ArrayList<Appliance> getAppliances() {
        return appliances;
    }
}
