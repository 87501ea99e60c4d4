/*
 * Exposes the one text field that search filtering matches items against.
 */
package com.meltaza.homekeepruserapp.utils;

public interface Filterable {
	public String getFilterableField();
}
