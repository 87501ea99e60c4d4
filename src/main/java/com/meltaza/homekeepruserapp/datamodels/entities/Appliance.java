/*
 * Describes one appliance a user records: purchase date and price, documents and manual,
 * installer, warranty, categories, brand and model. Field names use snake_case with no
 * annotations, so any name-based JSON mapping uses exactly these names. It implements Serializable
 * so the object can be passed or stored whole, and Filterable so list filters match on the brand.
 * The queued flag is a plain boolean that defaults to false until setQueued changes it.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import com.meltaza.homekeepruserapp.utils.Filterable;

import java.io.Serializable;
import java.util.ArrayList;

public class Appliance implements Serializable, Filterable {

    /**
     * id and appliance_id are two separate identifiers; neither is derived from the other.
     */
    private String id;
	private String appliance_id;
	private String date_purchased;
	private String document;
	private String manual;
	/**
	 * The installer is held as a nested Vendor object rather than as an id.
	 */
	private Vendor installed_by;
	private String notes;
	/**
	 * Price and purchase date are plain strings, so nothing is parsed or validated here.
	 */
	private String price;
	private String serial_number;
	private String uploaded_image;
	private String user_id;
	private String vendor_type;
	/**
	 * The field name is also the key any name-based mapping uses, so renaming it changes that key.
	 */
	private String waranty;
	private ArrayList<ApplianceCategory> categories;
    private String brand;
    private String model;
    /**
     * A local flag with no annotation; it starts false and changes only through setQueued.
     */
    private boolean queued;

	public String getAppliance_id() {
		return appliance_id;
	}
	public void setAppliance_id(String appliance_id) {
		this.appliance_id = appliance_id;
	}
	public String getDate_purchased() {
		return date_purchased;
	}

	public void setDate_purchased(String date_purchased) {
		this.date_purchased = date_purchased;
	}

	public String getDocument() {
		return document;
	}
	public void setDocument(String document) {
		this.document = document;
	}
	public Vendor getInstalled_by() {
		return installed_by;
	}
	public void setInstalled_by(Vendor installed_by) {
		this.installed_by = installed_by;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public boolean isQueued() {
        return queued;
    }
    public void setQueued(boolean queued) {
        this.queued = queued;
    }
    public String getSerial_number() {
		return serial_number;
	}
	public void setSerial_number(String serial_number) {
		this.serial_number = serial_number;
	}

	public String getUploaded_image() {
        return uploaded_image;
    }

    public void setUploaded_image(String uploaded_image) {
        this.uploaded_image = uploaded_image;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getVendor_type() {
        return vendor_type;
    }

    public void setVendor_type(String vendor_type) {
        this.vendor_type = vendor_type;
    }

    public String getWaranty() {
		return waranty;
	}

	public void setWaranty(String waranty) {
		this.waranty = waranty;
	}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getManual() {
		return manual;
	}
	public void setManual(String manual) {
		this.manual = manual;
	}
	
	public ArrayList<ApplianceCategory> getCategories() {
		return categories;
	}
	public void setCategories(ArrayList<ApplianceCategory> categories) {
		this.categories = categories;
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

	/**
	 * Filters over appliances compare against the brand, which is null if never set.
	 */
	@Override
	public String getFilterableField() {
		return getBrand();
	}
}
