package com.meltaza.homekeepruserapp.datamodels.entities;

import java.io.Serializable;

/**
 * Field names match the server JSON keys. Also sent as JSON when a new category is added.
 */
public class ApplianceCategory implements Serializable {

    private String id;
    private String name;
    private String name_singular;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_singular() {
        return name_singular;
    }

    public void setName_singular(String name_singular) {
        this.name_singular = name_singular;
    }
}
