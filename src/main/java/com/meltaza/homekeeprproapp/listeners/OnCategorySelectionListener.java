package com.meltaza.homekeeprproapp.listeners;

import com.meltaza.homekeeprproapp.datamodels.entities.Category;

/**
 * Function of this ListenerInterface is to provide functionality to append / remove categories when selecting or deselecting a category
 */
public interface OnCategorySelectionListener {

	/**
	 * Called when a category is selected
	 * @param category
	 */
	public void onCategorySelected(Category category);
	/**
	 * Called when a category is deselected
	 * @param category
	 */
	public void onCategoryDeselected(Category category);
	
}
