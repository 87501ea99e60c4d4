package com.meltaza.homekeeprproapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeeprproapp.utils.Filterable;

import java.io.Serializable;

/**
 * Base class for a server data response {@link ServerResponseData} that
 * represents a category entity
 * 
 */
public class Category extends ServerResponseData implements Serializable, Filterable {

	/**
	 * Keep this value fixed, or previously serialized categories will no longer deserialize.
	 */
	private static final long serialVersionUID = -2070348001340948365L;

	@SerializedName("id")
	private String id;
	private String name;
	@SerializedName("name_singular")
	private String nameSingular;
	private String group;
	/**
	 * Local selection state. It has no annotation, so Gson maps it to the key isSelected.
	 */
	private boolean isSelected;
	/**
	 * transient keeps this field out of both Java serialization and Gson output.
	 */
	private transient String listPosition;
	/**
	 * The server may send the identifier as either "id" or "_id". getIdWithCheck() resolves
	 * between them.
	 */
	@SerializedName("_id")
	private String _id;
	/**
	 * Read as an int here, whereas BaseVendor keeps minimum_alert as a String.
	 */
	@SerializedName("minimum_alert")
	private int minAlert;
	@SerializedName("minimum_required")
	private String minRequired;
	@SerializedName("vendors_count")
	private String vendorsCount;

	public Category() {

	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the nameSingular
	 */
	public String getNameSingular() {
		return nameSingular;
	}

	/**
	 * @return the group
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * @return the isSelected
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * @param isSelected
	 *            the isSelected to set
	 */
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * @return the listPosition
	 */
	public String getListPosition() {
		return listPosition;
	}

	/**
	 * @param listPosition
	 *            the listPosition to set
	 */
	public void setListPosition(String listPosition) {
		this.listPosition = listPosition;
	}

	public String get_id() {
		return _id;
	}

	/**
	 * Returns id when it is non-null, otherwise _id. Returns null when both are missing.
	 */
	public String getIdWithCheck() {
		return getId() != null ? getId() : get_id();
	}

	@Override
	public String getFilterableField() {
		return name;
	}

	/**
	 * @return the minAlert
	 */
	public int getMinAlert() {
		return minAlert;
	}

	/**
	 * @param minAlert
	 *            the minAlert to set
	 */
	public void setMinAlert(int minAlert) {
		this.minAlert = minAlert;
	}

	/**
	 * @return the minRequired
	 */
	public String getMinRequired() {
		return minRequired;
	}

	/**
	 * @param minRequired
	 *            the minRequired to set
	 */
	public void setMinRequired(String minRequired) {
		this.minRequired = minRequired;
	}

	public String getVendorsCount() {
		return vendorsCount;
	}

	public void setVendorsCount(String vendorsCount) {
		this.vendorsCount = vendorsCount;
	}
}
