/*
 * Request body built through setters and serialized as is, so each field name is the JSON key;
 * with Gson's default settings, fields left null are not written. Only id, brand and model can be
 * both set and read.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import java.util.ArrayList;

/**
 * An appliance as sent to the server: Gson writes it under the field names below, with the
 * installing vendor and the categories as ids.
 */
public class ApplianceAdd {

    private String id;
    /**
     * No setter here, so only reflection, such as Gson reading a response, can fill it.
     */
    private String appliance_id;
    private String brand;
    private String model;
    private String serial_number;
    private String notes;
    /**
     * Price and purchase date are plain strings; no number or date format is checked in this
     * class.
     */
    private String price;
    private String date_purchased;
    private String user_id;
    private String installed_by;
    private String vendor_type;
    /**
     * A list of category ids, not ApplianceCategory objects; the list is kept as passed, not
     * copied.
     */
    private ArrayList<String> categories;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppliance_id() {
        return appliance_id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDate_purchased(String date_purchased) {
        this.date_purchased = date_purchased;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setInstalled_by(String installed_by) {
        this.installed_by = installed_by;
    }

    public void setVendor_type(String vendor_type) {
        this.vendor_type = vendor_type;
    }

    public void setCategories(ArrayList<String> categories) {
        this.categories = categories;
    }
}
