/*
 * Serializable wrapper that passes a string-to-string map of category ids as one object; the map
 * reference is stored as given and returned as is.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import java.io.Serializable;
import java.util.Map;

public class CategoryIdsList implements Serializable {
    private static final long serialVersionUID = 9019307066271134821L;
    private Map<String, String> categoryIdsMap;

    public CategoryIdsList(Map<String, String> categoryIdsMap) {
        this.categoryIdsMap = categoryIdsMap;
    }

    public Map<String, String> getCategoryIdsMap() {
        return categoryIdsMap;
    }
}
