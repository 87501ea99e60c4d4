/*
 * Callbacks that fire when a category is selected or deselected, passing that category.
 */
package com.meltaza.homekeepruserapp.listeners;

import com.meltaza.homekeepruserapp.datamodels.entities.Category;

public interface OnCategorySelectionListener {
	void onCategorySelected(Category category);
	void onCategoryDeselected(Category category);
}
