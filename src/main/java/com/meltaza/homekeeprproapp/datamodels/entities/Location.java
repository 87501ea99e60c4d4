/*
 * Location record parsed from server responses, with Gson mapping "agent_id" onto agentId, and
 * Serializable with a fixed version id. After parsing, only the name and the isSelected flag can
 * be changed. The id, agent id and the vendor and restaurant id lists are read-only.
 */
package com.meltaza.homekeeprproapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;

import java.io.Serializable;
import java.util.List;

public class Location extends ServerResponseData implements Serializable {
    /**
     * Serialized forms stay readable only while this value and the field layout remain compatible.
     */
    private static final long serialVersionUID = -7543718752856195199L;
    private String id;
    private String name;
    @SerializedName("agent_id")
    private String agentId;
    private List<String> vendors;
    private List<String> restaurants;

    /**
     * Selection flag changed through setSelected; it is false unless it is set.
     */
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
