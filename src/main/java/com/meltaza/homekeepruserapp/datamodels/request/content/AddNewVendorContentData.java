/*
 * Builds the form fields for creating a vendor from five constructor values plus optional details
 * set through setters afterwards. getContentNameValuePairs always writes the company name, phone,
 * user id and display email, even when they are null, and expands the category ids into indexed
 * keys. It then adds each optional field only when that field has been set. Location ids, when
 * present, travel as one JSON string instead of indexed keys. Setters must be called before
 * getContentNameValuePairs, since the map is rebuilt from the current fields on each call.
 */
package com.meltaza.homekeepruserapp.datamodels.request.content;

import com.google.gson.Gson;
import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeepruserapp.datamodels.entities.CategoryIdsList;
import com.meltaza.homekeepruserapp.datamodels.entities.LocationIdsList;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AddNewVendorContentData extends ServerRequestContentData {

	private static final String CONTACT_NAME_KEY = "contact_name";
	private static final String ADDRESS_KEY = "address";
	private static final String CITY_KEY = "city";
	private static final String STATE_KEY = "state";
	private static final String ZIP_KEY = "zip";
	private static final String WEBSITE_KEY = "website";
	private static final String LOCATION_IDS_KEY = "location_ids";
	private static final String DISCOUNT_TEXT_KEY = "user_comments";
	private static final String NAME_KEY = "company_name";
	private static final String PHONE_KEY = "phone";
	private static final String USER_ID_KEY = "user_id";
	private static final String EMAIL_KEY = "display_email";
	private static final String CATEGORY_IDS_KEY = "category";

	/**
	 * Required fields, set only by the constructor; they have no setters.
	 */
	private String name, phone, userId, email;
	private CategoryIdsList categoryIds;
	/**
	 * Optional fields stay null unless a setter is called, and null ones are left out of the
	 * request map.
	 */
	private String contactName;
	private String address;
	private String city;
	private String state;
	private String zip;
	private String website;
	private String discountText;
	private LocationIdsList locationIds;

	public AddNewVendorContentData(String name, String phone, String userId,
			String email, CategoryIdsList categoryIds) {
		this.name = name;
		this.phone = phone;
		this.userId = userId;
		this.email = email;
		this.categoryIds = categoryIds;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getDiscountText() {
		return discountText;
	}

	public void setDiscountText(String discountText) {
		this.discountText = discountText;
	}

	public LocationIdsList getLocationId() {
		return locationIds;
	}

	public void setLocationId(LocationIdsList locationIds) {
		this.locationIds = locationIds;
	}

	@Override
	public HashMap<String, String> getContentNameValuePairs() {

		HashMap<String, String> contentValuePairs = new HashMap<String, String>();
		contentValuePairs.put(NAME_KEY, name);
		contentValuePairs.put(PHONE_KEY, phone);
		contentValuePairs.put(USER_ID_KEY, userId);
		contentValuePairs.put(EMAIL_KEY, email);

		Map<String, String> linkedid_map = new LinkedHashMap<String, String>();
		// Add each category id as an indexed entry
		linkedid_map = categoryIds.getCategoryIdsMap();
		// Each value gets the next index in the map's iteration order, so three ids produce
		// category[0][id], category[1][id] and category[2][id]; the map's keys are not sent.
		int i = 0;
		Collection<String> list = linkedid_map.values(); // collection of all
															// values
		Iterator<String> data = list.iterator();

		while (data.hasNext()) {
			String value = data.next();
			contentValuePairs.put(CATEGORY_IDS_KEY + "[" + i + "]" + "[id]",
					value);

			i++;
		}
		Gson gson = new Gson();

		// From here on, each optional field is added only when non-null, so an unset field is
		// absent from the map rather than present with a null value.
		if (contactName != null) {
			contentValuePairs.put(CONTACT_NAME_KEY, contactName);
		}
		if (address != null) {
			contentValuePairs.put(ADDRESS_KEY, address);
		}
		if (city != null) {
			contentValuePairs.put(CITY_KEY, city);
		}
		if (state != null) {
			contentValuePairs.put(STATE_KEY, state);
		}
		if (zip != null) {
			contentValuePairs.put(ZIP_KEY, zip);
		}
		if (website != null) {
			contentValuePairs.put(WEBSITE_KEY, website);
		}
		if (discountText != null) {
			contentValuePairs.put(DISCOUNT_TEXT_KEY, discountText);
		}
		if (locationIds != null) {
			Map<String, String> linked_map = new LinkedHashMap<String, String>();
			// Convert location ids map to json string
			linked_map = locationIds.getLocationIdsList();
			// The whole map, keys and values, becomes one JSON object string stored under
			// location_ids.
			String json = gson.toJson(linked_map);
			contentValuePairs.put(LOCATION_IDS_KEY, json);
		}

		return contentValuePairs;
	}

	@Override
	public String getUploadImagePath() {
		// Vendor creation carries no image, so this always returns null.
		return null;
	}
}
