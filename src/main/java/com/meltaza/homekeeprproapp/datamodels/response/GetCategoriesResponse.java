package com.meltaza.homekeeprproapp.datamodels.response;

import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeeprproapp.datamodels.entities.Category;

import java.util.List;

/**
 * Model-class for parsing the response from a given http request
 * with the purpose to retrieve a list of the categories.
 *
 */
public class GetCategoriesResponse extends ServerResponseData {

    /**
     * Read from the key "categories" by field name. It is null, not empty, when the key is
     * missing.
     */
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }

}
