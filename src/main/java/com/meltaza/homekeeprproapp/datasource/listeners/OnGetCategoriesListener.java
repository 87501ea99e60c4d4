/*
 * Receives the fetched list of Category entities, or an error message string on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.Category;

import java.util.List;

public interface OnGetCategoriesListener {
    void onGetCategoriesSuccess(List<Category> categories);
    void onGetCategoriesError(String message);
}
