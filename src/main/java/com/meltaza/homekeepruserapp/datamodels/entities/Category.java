/*
 * A category from the server with a name, a singular name, a group, a minimum alert value and a
 * local selected flag used for picking. It accepts its id under either the "_id" or the "id" key,
 * and list filters match on its name.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.utils.Filterable;

import java.io.Serializable;

public class Category extends ServerResponseData implements Serializable, Filterable {
    private static final long serialVersionUID = -2070348001340948365L;

    private String name;
    @SerializedName("name_singular")
    private String nameSingular;
    private String group;
    /**
     * Not read from the server by any annotation; it defaults to false and changes only through
     * setSelected.
     */
    private boolean selected;
    /**
     * A primitive int, so it stays 0 when the "minimum_alert" key is missing.
     */
    @SerializedName("minimum_alert")
    private int minAlert;

    @SerializedName("_id")
    private String _id;
    @SerializedName("id")
    private String id;

    // Prefers "_id" and falls back to "id"
    public String getId() {
        return _id != null ? _id : id;
    }

    public String getName() {
        return name;
    }

    public String getNameSingular() {
        return nameSingular;
    }

    public String getGroup() {
        return group;
    }

    @Override
    public String getFilterableField() {
        return name;
    }

    public int getMinAlert() {
        return minAlert;
    }

    public void setMinAlert(int minAlert) {
        this.minAlert = minAlert;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
