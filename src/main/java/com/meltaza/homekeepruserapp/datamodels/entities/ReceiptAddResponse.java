package com.meltaza.homekeepruserapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The saved receipt in the add receipt response.
 */
public class ReceiptAddResponse implements Serializable {

    private String id;
    private IdObj _id;

    public String getId() {
        return id;
    }

    /**
     * The id wrapped as {"$id": ...} under "_id", as in ApplianceAddResponse; null when absent.
     */
    public String getServerId() {
        return _id != null ? _id.getId() : null;
    }

    private class IdObj implements Serializable {
        @SerializedName("$id")
        private String id;

        public String getId() {
            return id;
        }
    }
}
