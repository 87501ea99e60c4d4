/*
 * Holds one receipt as read from the server; it has getters and no setters, so its fields are
 * filled by whatever deserializes it. Unlike ReceiptAdd, which sends the vendor as an id, it keeps
 * the vendor as a nested Vendor object.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import java.io.Serializable;

/**
 * Field names match the server JSON keys. Passed between screens as a Serializable extra.
 */
public class Receipt implements Serializable {

    private String id;
    private String tag;
    /**
     * Cost and date stay raw strings; nothing here parses or checks them.
     */
    private String cost;
    private String date_of_receipt;
    private String notes;
    private String uploaded_image;
    /**
     * Java serialization of this receipt fails if a non-null vendor is not itself Serializable.
     */
    private Vendor vendor;

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getCost() {
        return cost;
    }

    public String getDate_of_receipt() {
        return date_of_receipt;
    }

    public String getNotes() {
        return notes;
    }

    public String getUploaded_image() {
        return uploaded_image;
    }

    public Vendor getVendor() {
        return vendor;
    }
}
