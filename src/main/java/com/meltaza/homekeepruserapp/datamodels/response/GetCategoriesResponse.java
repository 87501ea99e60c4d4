/*
 * Holds the category list from the category list call; it has no setter and stays null when the
 * JSON has no categories key.
 */
package com.meltaza.homekeepruserapp.datamodels.response;

import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.Category;

import java.util.List;

/**
 * Response of the Get Category List API
 */
public class GetCategoriesResponse extends ServerResponseData {

    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
