/*
 * Builds the form parameters for a request that adds a vendor. The constructor takes the fields
 * that are always sent, and setters supply optional ones. getContentNameValuePairs flattens
 * everything into a string map, turning the category and location id lists into JSON strings with
 * Gson. Optional fields left null are left out of the map, and no image is attached.
 */
package com.meltaza.homekeeprproapp.datamodels.request.content;

import com.google.gson.Gson;
import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datamodels.entities.CategoryIdsList;
import com.meltaza.homekeeprproapp.datamodels.entities.LocationIdsList;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The class AddNewVendorContentData is used to create the content data for
 * the Add New Vendor API call
 */

public class AddNewVendorContentData extends ServerRequestContentData {
    private static final String NAME_KEY = "name";
    private static final String CONTACT_NAME_KEY = "contact_name";
    private static final String PHONE_KEY = "phone";
    private static final String ADDRESS_KEY = "address";
    private static final String CITY_KEY = "city";
    private static final String STATE_KEY = "state";
    private static final String ZIP_KEY = "zip";
    private static final String WEBSITE_KEY = "website";
    /**
     * The vendor's email is sent under the key display_email, not email.
     */
    private static final String EMAIL_KEY = "display_email";
    /**
     * The discount text is sent under the key agent_comments.
     */
    private static final String DISCOUNT_TEXT_KEY = "agent_comments";
    private static final String AGENT_ID_KEY = "agent_id";
    private static final String CATEGORY_IDS_KEY = "category_ids";
    private static final String LOCATION_IDS_KEY = "location_ids";
    private String name;
    private String contactName;
    private String phone;
    private String address;
    private String city;
    private String state;
    private String zip;
    private String website;
    private String discountText;
    private String agentId;
    private String email;
    /**
     * Optional and set only through setLocationId; while null, no location_ids parameter is sent.
     */
    private LocationIdsList locationIds;
    /**
     * Must be non-null before getContentNameValuePairs runs, because that method calls
     * getCategoryIdsMap on it without a check.
     */
    private CategoryIdsList categoryIds;

    /**
     * @param name  {@link String} object containing the name key
     * @param phone  {@link String} object containing the phone key
     * @param agentId  {@link String} object containing the agent id key
     * @param email  {@link String} object containing the email key
     * @param categoryIds  {@link CategoryIdsList} object containing the category ids key
     */
    public AddNewVendorContentData(String name, String phone, String agentId, String email, CategoryIdsList categoryIds) {
        // Contact name, address, city, state, zip, website, discount text and location ids are not
        // taken here, so they start null and stay out of the request until their setters are
        // called.
        this.name = name;
        this.phone = phone;
        this.agentId = agentId;
        this.email = email;
        this.categoryIds = categoryIds;
    }

    public String getContactName() {
        return contactName;
    }
    public void setContactName(String contactName) { this.contactName = contactName; }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) { this.address = address; }
    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public String getState() { return state; }
    public void setState(String state) {
        this.state = state;
    }
    public String getZip() { return zip; }
    public void setZip(String zip) {
        this.zip = zip;
    }
    public String getWebsite() { return website; }
    public void setWebsite(String website) {
        this.website = website;
    }
    public String getDiscountText() { return discountText; }
    public void setDiscountText(String discountText) {
        this.discountText = discountText;
    }
    /**
     * Reads and replaces the whole location id list that becomes the location_ids parameter,
     * despite the singular method name.
     */
    public LocationIdsList getLocationId() { return locationIds; }
    public void setLocationId(LocationIdsList locationId) {
        this.locationIds = locationId;
    }

    /**
     * This method returns the key and value pairs as a
     * {@link HashMap} to be used in making server API request.
     *
     * @return {@link HashMap} -  a map of name value pairs
     */
    @Override
    public HashMap<String, String> getContentNameValuePairs() {
        // A plain HashMap keeps no insertion order, so the parameter order is not fixed.
        HashMap<String, String> contentValuePairs = new HashMap<String, String>();
        // These four keys are always present, even when their values are null.
        contentValuePairs.put(NAME_KEY, name);
        contentValuePairs.put(PHONE_KEY, phone);
        contentValuePairs.put(AGENT_ID_KEY, agentId);
        contentValuePairs.put(EMAIL_KEY, email);
        Map<String, String> categoryIdsMap = new LinkedHashMap<String, String>();
        categoryIdsMap = categoryIds.getCategoryIdsMap();
        Gson gson = new Gson();
        // Gson turns the id map into a single JSON object string, so a map holding one entry "a"
        // to "b" becomes {"a":"b"}, which fits the string-only parameter map.
        String categoryIdsJson = gson.toJson(categoryIdsMap);
        contentValuePairs.put(CATEGORY_IDS_KEY, categoryIdsJson);
        // Each optional field is added only when non-null; an empty string still counts as set and
        // is sent.
        if(contactName != null){
            contentValuePairs.put(CONTACT_NAME_KEY, contactName);
        }
        if(address != null){
            contentValuePairs.put(ADDRESS_KEY, address);
        }
        if(city != null){
            contentValuePairs.put(CITY_KEY, city);
        }
        if(state != null){
            contentValuePairs.put(STATE_KEY, state);
        }
        if(zip != null){
            contentValuePairs.put(ZIP_KEY, zip);
        }
        if(website != null){
            contentValuePairs.put(WEBSITE_KEY, website);
        }
        if(discountText != null){
            contentValuePairs.put(DISCOUNT_TEXT_KEY, discountText);
        }
        // The location ids are encoded the same way as the category ids, with the same Gson
        // instance.
        if(locationIds != null){
            Map<String, String> locationIdsMap = new LinkedHashMap<String, String>();
            locationIdsMap = locationIds.getLocationIdsList();
            String locationIdsJson = gson.toJson(locationIdsMap);
            contentValuePairs.put(LOCATION_IDS_KEY, locationIdsJson);
        }
        return contentValuePairs;
    }

    /**
     * This request uploads no image, so both image getters return null.
     */
    @Override
    public String getUploadImagePath() {
        return null;
    }

    @Override
    public ServerConnector.PostImageType getUploadImageType() {
        return null;
    }
}
