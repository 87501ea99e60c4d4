/*
 * Wraps the category returned by the add category call on top of the common server response base,
 * with a plain getter and setter.
 */
package com.meltaza.homekeepruserapp.datamodels.response;

import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceCategory;

/**
 * Response of Add Category Api
 */
public class AddCategoryResponse extends ServerResponseData {

    private ApplianceCategory category;

    public ApplianceCategory getCategory() {
        return category;
    }

    public void setCategory(ApplianceCategory category) {
        this.category = category;
    }
}
