/*
 * Vendor record filled by Gson from server JSON: @SerializedName maps server keys onto fields, and
 * unannotated fields match by their own names. Categories and agent ids are kept as raw
 * JsonElements. getCategories and getAgentIdsList accept either an array or a single value,
 * converting on first call and caching the result in categoryList and agentIdList.
 * getCategoryIdsList and getLocationIdsList prefer an explicitly set, non-empty id holder and
 * otherwise build one keyed by list index. The vendor name is the value exposed for filtering.
 */
package com.meltaza.homekeeprproapp.datamodels.entities;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeeprproapp.datasource.web.JsonConverter;
import com.meltaza.homekeeprproapp.utils.Filterable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base class for a server data response {@link ServerResponseData} that represents a vendor entity
 * 
 */
public class BaseVendor extends ServerResponseData implements Serializable, Filterable {

	private static final long serialVersionUID = 161291882642964083L;

	private String id;
	private String name;
	@SerializedName("contact_name")
	private String contactName;
	private String email;
	private String display_email;
	String minimum_alert;
	private String address;
	private String city;
	private String state;
	@SerializedName("zip")
	private String zipCode;
	@SerializedName("website")
	private String websiteUrl;
	@SerializedName("agent_comments")
	private String discountText;
	@SerializedName("phone")
	private String phoneNumber;
	/**
	 * Raw category_v2 value, either a JSON array of category objects or a single one;
	 * getCategories parses it.
	 */
	@SerializedName("category_v2")
	private JsonElement categoriesElement;
	/**
	 * Raw agent_id value, which may be an array of ids, a single id or JSON null; getAgentIdsList
	 * flattens it to strings.
	 */
	@SerializedName("agent_id")
	private JsonElement agentIdsElement;
	/**
	 * Stays null until getCategories parses categoriesElement or setCategoryList assigns it;
	 * getCategoryList returns it without parsing.
	 */
	private List<Category> categoryList;
	@SerializedName("locations_list")
	private List<Location> locationList;
	/**
	 * Filled lazily by getAgentIdsList; getAgentIdList returns it as is, possibly null.
	 */
	private List<String> agentIdList;
	private String company_name;
	private boolean is_master;
	private boolean is_child;
	String message;
	private boolean promotion_discount_visible;
	private boolean promotion_description_visible;
	private String promotion_discount;
	private String promotion_description;
	private boolean facebook_visible;
	private String facebook;
	private boolean twitter_visible;
	private String twitter;

	private boolean about_us_visible;
	private boolean company_logo_visible;
	private boolean company_banner_visible;
	private boolean video_visible;
	private boolean past_work_visible;

	private boolean service_expertise_visible;
	private String service_expertise;

	private boolean premium_service_area_visible;
	private String premium;

	/**
	 * When set and non-empty, these take priority over ids derived from locationList and
	 * categoryList.
	 */
	private LocationIdsList locationIdsList;
	private CategoryIdsList categoryIdsList;

	public BaseVendor() {
		super();
	}

	/**
	 * Maps a JSON object whose identifier is stored under the "$id" key.
	 */
	public class IdClass {
		@SerializedName("$id")
		private String id;

		public String getId() {
			return id;
		}
	}


	/**
	 * 
	 * @return the id
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * 
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 
	 * @return the contactName
	 */
	public String getContactName() {
		return this.contactName;
	}

	/**
	 * 
	 * @return the email
	 */
	public String getEmail() {
		return this.email;
	}
	
	public String getDisplay_email() {
		return display_email;
	}

	/**
	 * 
	 * @return the address
	 */
	public String getAddress() {
		return this.address;
	}

	/**
	 * 
	 * @return the city
	 */
	public String getCity() {
		return this.city;
	}

	/**
	 * 
	 * @return the state
	 */
	public String getState() {
		return this.state;
	}

	/**
	 * 
	 * @return the zipCode
	 */
	public String getZipCode() {
		return this.zipCode;
	}

	/**
	 * 
	 * @return the websiteUrl
	 */
	public String getWebsiteUrl() {
		return this.websiteUrl;
	}

	/**
	 * 
	 * @return the discountText
	 */
	public String getDiscountText() {
		return this.discountText;
	}

	/**
	 * 
	 * @return the phoneNumber
	 */
	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	/**
	 * 
	 * @return the companyName
	 */
	public String getCompany_name() {
		return this.company_name;
	}

	/**
	 * 
	 * @return the categories
	 */
	public List<Category> getCategories() {
		// The null check is the cache test: once built, even as an empty list, the list is not
		// reparsed. A later setCategoriesElement has no effect until setCategoryList(null) clears
		// the cache.
		if (categoryList == null) {
			categoryList = new ArrayList<Category>();

			if (categoriesElement != null) {
				// An array yields one Category per element, so two objects give a two-item list;
				// any other element is parsed as a single Category.
				if (categoriesElement.isJsonArray()) {
					JsonArray jArray = categoriesElement.getAsJsonArray();

					if (jArray != null) {
						for (JsonElement jsonElement : jArray) {

							Category object = JsonConverter.parseServerResponse(jsonElement.toString(), Category.class);
							categoryList.add(object);

						}
					}

				} else {
					Category object = JsonConverter.parseServerResponse(categoriesElement.toString(), Category.class);
					categoryList.add(object);

				}
			}
		}

		return this.categoryList;
	}

	/**
	 * 
	 * @return the agent ids
	 */
	public List<String> getAgentIdsList() {

		if (agentIdList == null) {
			agentIdList = new ArrayList<String>();

			// A missing or JSON-null agent_id leaves an empty list. An array such as ["a","b"]
			// gives a and b, and a lone value "a" gives a one-item list.
			if (agentIdsElement != null && !agentIdsElement.isJsonNull()) {
				if (agentIdsElement.isJsonArray()) {
					JsonArray jArray = agentIdsElement.getAsJsonArray();

					if (jArray != null) {
						for (JsonElement jsonElement : jArray) {

							// getAsString also turns numeric ids into text, so 7 becomes "7".
							String object = jsonElement.getAsString();
							agentIdList.add(object);

						}
					}

				} else {
					String object = agentIdsElement.getAsString();
					agentIdList.add(object);

				}
			}
		}

		return this.agentIdList;
	}

	public JsonElement getCategoriesElement() {
		return this.categoriesElement;
	}

	public List<Category> getCategoryList() {
		return this.categoryList;
	}

	public JsonElement getAgentIdsElement() {
		return this.agentIdsElement;
	}

	public List<String> getAgentIdList() {
		return this.agentIdList;
	}

	public List<Location> getLocationList() {
		return this.locationList;
	}

	public LocationIdsList getLocationIdsList() {
		LocationIdsList locationIdsList;
		// An explicitly set, non-empty holder is returned as is. Otherwise ids are taken from
		// locationList keyed by position, so locations with ids x and y give {"0":"x","1":"y"};
		// with no locations the result is null. A derived holder is built anew on each call and
		// not stored.
		if (this.locationIdsList != null && !this.locationIdsList.getLocationIdsList().isEmpty()) {
			locationIdsList = this.locationIdsList;
		} else if (locationList != null && !locationList.isEmpty()) {
			HashMap<String, String> locationIds = new HashMap<String, String>();
			int i = 0;
			for (Location location : locationList) {
				locationIds.put(String.valueOf(i), location.getId());
				i++;
			}
			locationIdsList = new LocationIdsList(locationIds);
		} else {
			locationIdsList = null;
		}
		return locationIdsList;
	}

	public CategoryIdsList getCategoryIdsList() {
		CategoryIdsList categoryIdsList;
		// Reads the categoryList field instead of calling getCategories. Categories present only
		// in categoriesElement are used only after getCategories or setCategoryList has filled the
		// list; otherwise, with no holder set, this returns null.
		if (this.categoryIdsList != null && !this.categoryIdsList.getCategoryIdsMap().isEmpty()) {
			categoryIdsList = this.categoryIdsList;
		} else if (categoryList != null && !categoryList.isEmpty()) {
			HashMap<String, String> categoryIds = new HashMap<String, String>();

			int i = 0;
			for (Category category : categoryList) {
				// Uses the id field and falls back to _id when it is null, the same choice as
				// Category.getIdWithCheck; keys are list positions, as in getLocationIdsList.
				String hintString = (category.getId() != null) ? category.getId() : category.get_id();
				categoryIds.put(String.valueOf(i), hintString);
				i++;
			}
			categoryIdsList = new CategoryIdsList(categoryIds);
		} else {
			categoryIdsList = null;
		}
		
		return categoryIdsList;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param contactName
	 *            the contactName to set
	 */
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @param city
	 *            the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @param zipCode
	 *            the zipCode to set
	 */
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	/**
	 * @param websiteUrl
	 *            the websiteUrl to set
	 */
	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}

	/**
	 * @param discountText
	 *            the discountText to set
	 */
	public void setDiscountText(String discountText) {
		this.discountText = discountText;
	}

	/**
	 * @param phoneNumber
	 *            the phoneNumber to set
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * @param categoriesElement
	 *            the categoriesElement to set
	 */
	public void setCategoriesElement(JsonElement categoriesElement) {
		this.categoriesElement = categoriesElement;
	}

	/**
	 * @param categoryList
	 *            the categoryList to set
	 */
	public void setCategoryList(List<Category> categoryList) {
		this.categoryList = categoryList;
	}

	public void setCategoryIdsList(CategoryIdsList categoryIdsList) {
		this.categoryIdsList = categoryIdsList;
	}

	public void setLocationList(List<Location> locationList) {
		this.locationList = locationList;
	}

	public void setLocationIdsList(LocationIdsList locationIdsList) {
		this.locationIdsList = locationIdsList;
	}

	/**
	 * The vendor name is the value handed out as the filterable field.
	 */
	@Override
	public String getFilterableField() {
		return name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMinimum_alert() {
		return minimum_alert;
	}

	public boolean is_master() {
		return is_master;
	}

	public void setIs_master(boolean is_master) {
		this.is_master = is_master;
	}

	public boolean is_child() {
		return is_child;
	}

	public void setDisplay_email(String display_email) {
		this.display_email = display_email;
	}
}
