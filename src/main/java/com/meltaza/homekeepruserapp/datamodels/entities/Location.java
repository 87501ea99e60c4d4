/*
 * A location from the server with an id, a name, the owning agent's id and lists of vendor and
 * restaurant strings, plus a local selected flag. Only the name and the selected flag have
 * setters.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;

import java.io.Serializable;
import java.util.List;

public class Location extends ServerResponseData implements Serializable {
    private static final long serialVersionUID = -7543718752856195199L;

    private String id;
    private String name;
	@SerializedName("agent_id")
    private String agentId;
    /**
     * Both lists are null when their keys are absent, so callers must check before iterating.
     */
    private List<String> vendors;
    private List<String> restaurants;
    private boolean isSelected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAgentId() {
        return agentId;
    }

    public List<String> getVendors() {
        return vendors;
    }

    public List<String> getRestaurants() {
        return restaurants;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
