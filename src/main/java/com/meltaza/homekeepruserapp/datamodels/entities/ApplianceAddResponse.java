/*
 * Reads the server's reply after an appliance is added: appliance id, brand and model, plus a
 * nested _id object whose "$id" key holds the server id. getServerId unwraps that object and
 * returns null when it is absent.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeepruserapp.utils.Filterable;

import java.io.Serializable;

public class ApplianceAddResponse implements Serializable, Filterable {

	private String appliance_id;
	private String brand;
	private String model;
    private IdObj _id;

	public String getAppliance_id() {
		return appliance_id;
	}

	public String getBrand() {
		return brand;
	}

	public String getModel() {
		return model;
	}

    public IdObj get_id() {
        return _id;
    }

    public String getServerId() {
        return _id != null ? _id.getId() : null;
    }

    @Override
	public String getFilterableField() {
		return getBrand();
	}

    /**
     * Private, so outside code reaches the wrapped id only through getServerId.
     */
    private class IdObj implements Serializable {
        @SerializedName("$id")
        private String id;

        public String getId() {
            return id;
        }
    }
}
