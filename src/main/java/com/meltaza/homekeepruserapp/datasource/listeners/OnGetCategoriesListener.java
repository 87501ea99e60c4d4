/*
 * Callbacks for loading categories, delivering the category list or an error message.
 */
package com.meltaza.homekeepruserapp.datasource.listeners;

import com.meltaza.homekeepruserapp.datamodels.entities.Category;

import java.util.List;

public interface OnGetCategoriesListener {
    void onGetCategoriesSuccess(List<Category> categoriesList);

    void onGetCategoriesError(String errorMsg);
}
