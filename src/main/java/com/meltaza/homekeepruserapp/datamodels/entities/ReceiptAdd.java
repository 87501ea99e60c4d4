package com.meltaza.homekeepruserapp.datamodels.entities;

/**
 * A receipt as sent to the server: Gson writes it under the field names below, with the vendor
 * as an id.
 */
public class ReceiptAdd {

    private String id;
    private String tag;
    private String notes;
    private String cost;
    private String date_of_receipt;
    private String user_id;
    private String vendor;
    private String vendor_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setDate_of_receipt(String date_of_receipt) {
        this.date_of_receipt = date_of_receipt;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVendor_type(String vendor_type) {
        this.vendor_type = vendor_type;
    }
}
