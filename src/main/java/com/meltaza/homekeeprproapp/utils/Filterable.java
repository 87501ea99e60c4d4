package com.meltaza.homekeeprproapp.utils;

/**
 * Items searched by CustomSearchEditText implement this. A null field excludes the item from every
 * match.
 */
public interface Filterable {
	/**
	 * An interface for Objects that are being filtered by the search box.
	 */
	public String getFilterableField();
}
