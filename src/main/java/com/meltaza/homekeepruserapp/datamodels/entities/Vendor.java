/*
 * Models a vendor profile decoded from server JSON by Gson, with company and contact details,
 * promotion text, social links and per-section visibility flags. It also has message and error
 * fields for a server reply. The keys agent_id, category and serviceTask are kept as raw
 * JsonElements, and getAgentIdsList, getCategories and getServiceTasks turn them into lists.
 * clearJsonElements parses the categories and then drops the raw elements, so agent ids and
 * service tasks have to be read before it is called.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datasource.web.JsonConverter;
import com.meltaza.homekeepruserapp.utils.Filterable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Vendor extends ServerResponseData implements Serializable, Filterable {

    /**
     * Server reply text fields, mapped from the message and error keys; getError returns the error
     * one.
     */
    @SerializedName("message")
    private String message;

    @SerializedName("error")
    private String messageError;

    private static final long serialVersionUID = 161291882642964083L;

    public String getMessage() {
        return message;
    }

    public String getError() {
        return messageError;
    }

    /**
     * Drops the raw JSON held by agentIdsElement, categoriesElement, serviceTList and past_work.
     * Afterwards their getters return null and getServiceTasks returns an empty list. The parsed
     * categories stay available through getCategoriesHowItIs and getCategoryList, and any
     * agentIdList built earlier is kept.
     */
    public void clearJsonElements() {
        // Parse the categories before the raw JSON elements are dropped
        getCategories();
        categoriesElement = null;

        agentIdsElement = null;

        serviceTList = null;

        past_work = null;
    }

    public static final String VENDOR_TYPE_USER = "user";

    /**
     * Raw agent_id value, either an array or a single scalar; getAgentIdsList parses it once into
     * agentIdList.
     */
    @SerializedName("agent_id")
    private JsonElement agentIdsElement;

    private List<String> agentIdList;

    /**
     * Raw category value, either an array of category objects or one object; getCategories
     * reparses it into categoryList on every call.
     */
    @SerializedName("category")
    private JsonElement categoriesElement;

    private List<Category> categoryList;

    /**
     * Raw serviceTask array; getServiceTasks builds a fresh serviceTaskList from it on every call.
     */
    @SerializedName("serviceTask")
    private JsonElement serviceTList;

    private List<String> serviceTaskList;

    private String id;
    private String company_name;
    private String company_logo;
    private String company_logo_url;
    private boolean company_logo_visible;
    private String company_banner;
    private String company_banner_url;
    private boolean company_banner_visible;

    private String display_email;
    @SerializedName("contact_name")
    private String contactName;

    private String email;
    private String address;
    private String city;
    private String state;
    @SerializedName("zip")
    private String zipCode;

    @SerializedName("website")
    private String websiteUrl;

    @SerializedName("vendor_type")
    private String vendorType;

    private String premium;

    //Promotion Information
    @SerializedName("discount_text")
    private String discountText;
    private boolean promotion_discount_visible;
    private String promotion_description;
    private boolean promotion_description_visible;
    private String promotion_discount;

    //About Us and Services && Expertise
    private String agent_comments;
    private String user_comments;
    private String about_us;
    private boolean about_us_visible;
    private String service_expertise;
    private boolean service_expertise_visible;

    private boolean premium_service_area_visible;
    @SerializedName("phone")
    private String phoneNumber;
    private String facebook;
    private boolean facebook_visible;
    private String twitter;
    private boolean twitter_visible;
    /**
     * Kept as raw JSON and returned unparsed by getPast_work; clearJsonElements sets it to null.
     */
    private JsonElement past_work;
    private boolean past_work_visible;

    // Vendor media (video)
    private String video;
    private String video_url;
    private boolean video_visible;

    private LocationIdsList locationIdsList;
    private CategoryIdsList categoryIdsList;

    /**
     * Package-private, unlike the other fields, so classes in the same package can read it without
     * going through the getter.
     */
    String minimum_alert;

    public String getId() {
        return id;
    }
    /**
     * The name comes from company_name, so setName and setCompany_name write the same field.
     */
    public String getName() {
        return getCompany_name();
    }
    public String getContactName() {
        return contactName;
    }
    /**
     * Falls back to display_email only when email is null, so an empty email string is returned as
     * it is.
     */
    public String getEmail() {
        return email == null ? getDisplay_email() : email;
    }
    public String getAddress() {
        return address;
    }
    public String getCity() {
        return city;
    }
    public String getState() {
        return state;
    }
    public String getZipCode() {
        return zipCode;
    }
    public String getWebsiteUrl() {
        return websiteUrl;
    }
    public String getDiscountText() {
        return discountText;
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }
    public String getUser_comments() {
        return user_comments;
    }

    public void setUser_comments(String user_comments) {
        this.user_comments = user_comments;
    }

    /**
     * Rebuilds the list from categoriesElement on every call rather than caching. The first call
     * creates the ArrayList; later calls clear and refill that same list object, so references
     * handed out earlier change with it. An array gives one Category per element, any other
     * element is parsed as a single Category, and a null element leaves the list empty. For
     * example, an array of two objects gives two entries.
     */
    public List<Category> getCategories() {
        if (categoryList == null) {
            categoryList = new ArrayList<>();
            if (categoriesElement != null) {
                if (categoriesElement.isJsonArray()) {
                    JsonArray jArray = categoriesElement.getAsJsonArray();
                    if (jArray != null) {
                        for (JsonElement jsonElement : jArray) {
                            Category object =
                                    JsonConverter.parseServerResponse(jsonElement.toString(),
                                            Category.class);
                            categoryList.add(object);
                        }
                    }
                }
                else {
                    Category object =
                            JsonConverter.parseServerResponse(categoriesElement.toString(),
                                    Category.class);
                    categoryList.add(object);
                }
            }
        }
        else {
            // Clearing in place keeps the same list instance, so a list supplied through
            // setCategoryList must allow clear and add.
            categoryList.clear();
            if (categoriesElement != null) {
                if (categoriesElement.isJsonArray()) {
                    JsonArray jArray = categoriesElement.getAsJsonArray();
                    if (jArray != null) {
                        for (JsonElement jsonElement : jArray) {
                            Category object =
                                    JsonConverter.parseServerResponse(jsonElement.toString(),
                                            Category.class);
                            categoryList.add(object);
                        }
                    }
                }
                else {
                    Category object =
                            JsonConverter.parseServerResponse(categoriesElement.toString(),
                                    Category.class);
                    categoryList.add(object);
                }
            }
        }

        return categoryList;
    }

    /**
     * Parses only when nothing is cached; otherwise it returns the cached list without rereading
     * categoriesElement, which keeps categories readable after clearJsonElements.
     */
    public List<Category> getCategoriesHowItIs() {
        return categoryList == null ? getCategories() : categoryList;
    }

    /**
     * Unlike the other list getters, this replaces serviceTaskList with a new list on every call.
     * Only an array is read, so a missing or single-value element gives an empty list. Each
     * element goes through getAsString, so a number 5 becomes "5", and empty strings are skipped.
     */
    public List<String> getServiceTasks() {
        serviceTaskList = new ArrayList<>();
        if (serviceTList != null && serviceTList.isJsonArray()) {
            JsonArray jArray = serviceTList.getAsJsonArray();
            if (jArray != null) {
                for (JsonElement jsonElement : jArray) {
                    String object = jsonElement.getAsString();
                    if (object != null && !object.equals("")) {
                        serviceTaskList.add(object);
                    }
                }
            }

        }

        return serviceTaskList;
    }

    /**
     * Cached after the first call, so later changes to agentIdsElement are not seen. An array
     * gives one string per element, a lone scalar gives a one-item list, and a JSON null or
     * missing key gives an empty list. For example, [3,4] gives "3","4" and "12" gives "12".
     */
    public List<String> getAgentIdsList() {
        if (agentIdList == null) {
            agentIdList = new ArrayList<>();

            if (agentIdsElement != null) {
                if (agentIdsElement.isJsonArray()) {
                    JsonArray jArray = agentIdsElement.getAsJsonArray();
                    if (jArray != null) {
                        for (JsonElement jsonElement : jArray) {
                            String object = jsonElement.getAsString();
                            agentIdList.add(object);
                        }
                    }

                }
                else if (!agentIdsElement.isJsonNull()) {
                    String object = agentIdsElement.getAsString();
                    agentIdList.add(object);
                }

            }
        }

        return agentIdList;
    }

    /**
     * Filtering matches on company_name, the same value getName returns.
     */
    @Override
    public String getFilterableField() {
        return getCompany_name();
    }

    /**
     * Only the exact text "1" counts as premium; null, "0" or "true" give false.
     */
    public boolean isPremium() {
        return premium != null && premium.equals("1");
    }

    public JsonElement getCategoriesElement() {
        return categoriesElement;
    }

    /**
     * Returns the raw cached field, which is null until getCategories, getCategoriesHowItIs or
     * setCategoryList has run.
     */
    public List<Category> getCategoryList() {
        return categoryList;
    }

    public JsonElement getServiceTList() {
        return serviceTList;
    }

    /**
     * Null until getServiceTasks or setServiceTaskList runs; otherwise it holds the result of the
     * last getServiceTasks call.
     */
    public List<String> getServiceTaskList() {
        return serviceTaskList;
    }

    public JsonElement getAgentIdsElement() {
        return agentIdsElement;
    }

    /**
     * Null until getAgentIdsList or setAgentIdList runs.
     */
    public List<String> getAgentIdList() {
        return agentIdList;
    }

    public boolean isAbout_us_visible() {
        return about_us_visible;
    }

    public boolean isCompany_banner_visible() {
        return company_banner_visible;
    }

    public boolean isCompany_logo_visible() {
        return company_logo_visible;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getDisplay_email() {
        return display_email;
    }

    public String getFacebook() {
        return facebook;
    }

    public boolean isFacebook_visible() {
        return facebook_visible;
    }

    public boolean isPast_work_visible() {
        return past_work_visible;
    }

    public boolean isPremium_service_area_visible() {
        return premium_service_area_visible;
    }

    public String getPromotion_description() {
        return promotion_description;
    }

    public boolean isPromotion_description_visible() {
        return promotion_description_visible;
    }

    public String getPromotion_discount() {
        return promotion_discount;
    }

    public boolean isPromotion_discount_visible() {
        return promotion_discount_visible;
    }

    public String getService_expertise() {
        return service_expertise;
    }

    public boolean isService_expertise_visible() {
        return service_expertise_visible;
    }

    public String getTwitter() {
        return twitter;
    }

    public boolean isTwitter_visible() {
        return twitter_visible;
    }

    public boolean isVideo_visible() {
        return video_visible;
    }

    public String getPremium() {return premium;}

    public String getCompany_logo_url() {
        return company_logo_url;
    }

    public String getCompany_banner_url() {
        return company_banner_url;
    }

    public String getAbout_us() {
        return about_us;
    }

    public String getAgent_comments() {
        return agent_comments;
    }

    public String getCompany_banner() {
        return company_banner;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public JsonElement getPast_work() {
        return past_work;
    }

    public String getVideo() {
        return video;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        company_name = name;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public void setDiscountText(String discountText) {
        this.discountText = discountText;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * A new element reaches getCategories on its next call, but getCategoriesHowItIs keeps
     * returning the cached list.
     */
    public void setCategoriesElement(JsonElement categoriesElement) {
        this.categoriesElement = categoriesElement;
    }

    /**
     * getCategories later calls clear on this exact list and refills it from categoriesElement, so
     * pass a mutable list.
     */
    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public void setServiceTList(JsonElement serviceTList) {
        this.serviceTList = serviceTList;
    }

    /**
     * Overwritten by the next getServiceTasks call.
     */
    public void setServiceTaskList(List<String> serviceTaskList) {
        this.serviceTaskList = serviceTaskList;
    }

    /**
     * Has no effect on getAgentIdsList once agentIdList is cached; calling setAgentIdList(null)
     * makes the next getAgentIdsList reparse from this element.
     */
    public void setAgentIdsElement(JsonElement agentIdsElement) {
        this.agentIdsElement = agentIdsElement;
    }

    public void setAgentIdList(List<String> agentIdList) {
        this.agentIdList = agentIdList;
    }

    public void setAgent_comments(String agent_comments) {
        this.agent_comments = agent_comments;
    }

    public void setAbout_us(String about_us) {
        this.about_us = about_us;
    }

    public void setAbout_us_visible(boolean about_us_visible) {
        this.about_us_visible = about_us_visible;
    }

    public void setCompany_banner(String company_banner) {
        this.company_banner = company_banner;
    }

    public void setCompany_banner_url(String company_banner_url) {
        this.company_banner_url = company_banner_url;
    }

    public void setCompany_banner_visible(boolean company_banner_visible) {
        this.company_banner_visible = company_banner_visible;
    }

    public void setCompany_logo(String company_logo) {
        this.company_logo = company_logo;
    }

    public void setCompany_logo_url(String company_logo_url) {
        this.company_logo_url = company_logo_url;
    }

    public void setCompany_logo_visible(boolean company_logo_visible) {
        this.company_logo_visible = company_logo_visible;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setDisplay_email(String display_email) {
        this.display_email = display_email;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setFacebook_visible(boolean facebook_visible) {
        this.facebook_visible = facebook_visible;
    }

    public void setPast_work_visible(boolean past_work_visible) {
        this.past_work_visible = past_work_visible;
    }

    public void setPast_work(JsonElement past_work) {
        this.past_work = past_work;
    }

    public void setPremium_service_area_visible(boolean premium_service_area_visible) {
        this.premium_service_area_visible = premium_service_area_visible;
    }

    public void setPromotion_description(String promotion_description) {
        this.promotion_description = promotion_description;
    }

    public void setPromotion_description_visible(boolean promotion_description_visible) {
        this.promotion_description_visible = promotion_description_visible;
    }

    public void setPromotion_discount(String promotion_discount) {
        this.promotion_discount = promotion_discount;
    }

    public void setPromotion_discount_visible(boolean promotion_discount_visible) {
        this.promotion_discount_visible = promotion_discount_visible;
    }

    public void setService_expertise(String service_expertise) {
        this.service_expertise = service_expertise;
    }

    public void setService_expertise_visible(boolean service_expertise_visible) {
        this.service_expertise_visible = service_expertise_visible;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public void setTwitter_visible(boolean twitter_visible) {
        this.twitter_visible = twitter_visible;
    }

    public void setVideo_visible(boolean video_visible) {
        this.video_visible = video_visible;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    /**
     * Gson fills this and categoryIdsList only from keys spelled like the field names; otherwise
     * they are set through these setters.
     */
    public LocationIdsList getLocationIdsList() {
        return locationIdsList;
    }

    public void setLocationIdsList(LocationIdsList locationIdsList) {
        this.locationIdsList = locationIdsList;
    }

    public CategoryIdsList getCategoryIdsList() {
        return categoryIdsList;
    }

    public void setCategoryIdsList(CategoryIdsList categoryIdsList) {
        this.categoryIdsList = categoryIdsList;
    }

    public String getMinimum_alert() {
        return minimum_alert;
    }

    public void setMinimum_alert(String minimum_alert) {
        this.minimum_alert = minimum_alert;
    }

    /**
     * Read from the vendor_type key; VENDOR_TYPE_USER holds one value it can be compared with.
     */
    public String getVendorType() {
        return vendorType;
    }

    public void setVendorType(String vendorType) {
        this.vendorType = vendorType;
    }
}
