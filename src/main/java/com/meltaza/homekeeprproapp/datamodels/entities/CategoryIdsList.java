/*
 * Serializable wrapper around a map from list position, as text, to category id, such as the one
 * BaseVendor.getCategoryIdsList builds. The constructor keeps the given map itself, not a copy.
 */
package com.meltaza.homekeeprproapp.datamodels.entities;

import java.io.Serializable;
import java.util.Map;

public class CategoryIdsList implements Serializable {

	private static final long serialVersionUID = 9019307066271134821L;
	
	private Map<String, String> categoryIdsMap;

	public CategoryIdsList(Map<String, String> categoryIdsMap) {
		this.categoryIdsMap = categoryIdsMap;
	}

	/**
	 * @return the categoryIdsMap
	 */
	public Map<String, String> getCategoryIdsMap() {
		return categoryIdsMap;
	}

}
