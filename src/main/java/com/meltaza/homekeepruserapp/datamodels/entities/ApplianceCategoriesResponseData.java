/*
 * Server response carrying the list of appliance categories; the field name categories matches the
 * JSON key, while the accessors are named for appliance categories.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;

import java.util.ArrayList;

public class ApplianceCategoriesResponseData extends ServerResponseData {

    private ArrayList<ApplianceCategory> categories;

    public ArrayList<ApplianceCategory> getApplianceCategories() {
        return categories;
    }

    public void setApplianceCategories(ArrayList<ApplianceCategory> applianceCategories) {
        categories = applianceCategories;
    }
}
