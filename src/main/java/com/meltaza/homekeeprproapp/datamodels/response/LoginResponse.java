/*
 * Maps an agent record from a server reply: ids and session, status codes, nmls values, contact,
 * billing and company details, client, vendor and message counters, and nested subscription,
 * market center, association and state objects. EditProfileResponse reuses this class for its
 * agent object, so both replies share these getters. Most fields bind to snake_case keys through
 * annotations, while demo, password, association and state have none and take their JSON names
 * from the parser's naming policy. Two methods derive values instead of returning a field:
 * getUniqueUrl builds a join link from a stored code, and isProfileComplete checks a fixed set of
 * required fields.
 */
package com.meltaza.homekeeprproapp.datamodels.response;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeeprproapp.datamodels.entities.Association;
import com.meltaza.homekeeprproapp.datamodels.entities.MarketCenter;
import com.meltaza.homekeeprproapp.datamodels.entities.State;
import com.meltaza.homekeeprproapp.datamodels.entities.Subscription;

/**
 * Model-class for parsing the response from the http/s server regarding agent session/login info.
 *
 */
public class LoginResponse extends ServerResponseData {

    private static final String LIVE_UNIQUE_URL_LINK = "http://app.example/join/%s";
    private static final String STAGING_UNIQUE_URL_LINK = "http://staging.example/join/%s";
    @SerializedName("id")
    private String id;
    /**
     * Here success and error are ints, unlike the string success flags of the other reply models,
     * so compare them as numbers.
     */
    @SerializedName("success")
    private int success;
    @SerializedName("error")
    private int error;
    @SerializedName("message")
    private String message;
    /**
     * Nothing in this class assigns demo and it has no key annotation, so it stays 0 unless the
     * parser fills it.
     */
    private int demo;
    @SerializedName("agent_nmls")
    private String agentNmls;

    public String getAgentNmls() {
        return agentNmls;
    }

    public String getCompanyNmls() {
        return companyNmls;
    }

    public String getNmlsLink() {
        return nmlsLink;
    }

    @SerializedName("company_nmls")
    private String companyNmls;
    @SerializedName("nmls_link")
    private String nmlsLink;

    public void setAgentNmls(String agentNmls) {
        this.agentNmls = agentNmls;
    }

    public void setCompanyNmls(String companyNmls) {
        this.companyNmls = companyNmls;
    }

    public void setNmlsLink(String nmlsLink) {
        this.nmlsLink = nmlsLink;
    }

    public int getSuccess() {
        return success;
    }

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDemo() {
        return demo;
    }

    @SerializedName("billing_address1")
    private String billing_address1;
    @SerializedName("billing_address2")
    private String billing_address2;
    /**
     * Card number, cardholder name and expiry month and year are kept as plain strings, so this
     * class checks no format or range on them.
     */
    @SerializedName("billing_card")
    private String billing_card;
    @SerializedName("billing_cardholder_name")
    private String billing_cardholder_name;
    @SerializedName("billing_city")
    private String billing_city;
    @SerializedName("billing_exp_month")
    private String billing_exp_month;
    @SerializedName("billing_exp_year")
    private String billing_exp_year;
    @SerializedName("billing_phone")
    private String billing_phone;
    @SerializedName("billing_state")
    private String billing_state;
    @SerializedName("billing_zip")
    private String billing_zip;
    /**
     * This is a boxed Integer, unlike the int counters below, so a reply without build_profile
     * leaves it null; unboxing it into an int would then throw NullPointerException.
     */
    @SerializedName("build_profile")
    private Integer build_profile;
    @SerializedName("company_address")
    private String company_address;
    @SerializedName("company_logo")
    private String company_logo;
    @SerializedName("company_name")
    private String company_name;
    @SerializedName("company_website")
    private String company_website;
    @SerializedName("email")
    private String email;
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("mobile_phone")
    private String mobile_phone;
    @SerializedName("office_phone")
    private String office_phone;
    @SerializedName("profile_picture")
    private String profile_picture;
    @SerializedName("subscription")
    private Subscription subscription;
    /**
     * The subscription_used, clients_invited, clients_accepted and vendors_count counters are
     * primitive ints, so a missing key reads as 0.
     */
    @SerializedName("subscription_used")
    private int subscription_used;
    @SerializedName("clients_invited")
    private int clients_invited;
    /**
     * clients_total is a String although the related counts are ints, so callers parse it
     * themselves before any arithmetic.
     */
    @SerializedName("clients_total")
    private String clients_total;
    @SerializedName("clients_accepted")
    private int clients_accepted;
    @SerializedName("vendors_count")
    private int vendors_count;
    /**
     * profile_percent also arrives as a String, and isProfileComplete does not consult it; that
     * method checks individual fields instead.
     */
    @SerializedName("profile_percent")
    private String profile_percent;
    /**
     * agent_id and agent_session_id are separate from id above, and each has its own key, so a
     * reply may fill one without the others.
     */
    @SerializedName("agent_id")
    private String agent_id;
    @SerializedName("agent_session_id")
    private String agent_session_id;
    /**
     * account_exists has a getter but no setter, and keeps the server's raw string.
     */
    @SerializedName("account_exists")
    private String account_exists;
    /**
     * The annotation ties the key messages_count to this field, whose name lacks the s, so
     * changing the annotation breaks the binding.
     */
    @SerializedName("messages_count")
    private int message_count;
    /**
     * isProfileComplete compares partnerCompanyCode with the exact, case-sensitive literal "KW".
     */
    @SerializedName("partner_company_code")
    private String partnerCompanyCode;
    @SerializedName("partner_app_code")
    private String partnerAppCode;

    /**
     * password has no key annotation, unlike its neighbours. setPassword lets callers store a
     * value on the object, and the parser may also fill it under its naming policy.
     */
    private String password;
    /**
     * isProfileComplete requires this market center only when the partner company code is "KW".
     */
    @SerializedName("market_center")
    private MarketCenter marketCenter;


    public String getBilling_address1() {
        return billing_address1;
    }

    public String getBilling_address2() {
        return billing_address2;
    }

    public String getBilling_card() {
        return billing_card;
    }

    public String getBilling_cardholder_name() {
        return billing_cardholder_name;
    }

    public String getBilling_city() {
        return billing_city;
    }

    public String getBilling_exp_month() {
        return billing_exp_month;
    }

    public String getBilling_exp_year() {
        return billing_exp_year;
    }

    public String getBilling_phone() {
        return billing_phone;
    }

    public String getBilling_state() {
        return billing_state;
    }

    public String getBilling_zip() {
        return billing_zip;
    }

    public Integer getBuild_profile() {
        return build_profile;
    }

    public String getCompany_address() {
        return company_address;
    }

    public String getCompany_logo() {
        return company_logo;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_website() {
        return company_website;
    }

    public String getEmail() {
        return email;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public String getOffice_phone() {
        return office_phone;
    }

    public String getProfile_picture() {
        return profile_picture;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public int getSubscription_used() {
        return subscription_used;
    }

    public int getClients_invited() {
        return clients_invited;
    }

    public String getClients_total() {
        return clients_total;
    }

    public int getClients_accepted() {
        return clients_accepted;
    }

    public int getVendors_count() {
        return vendors_count;
    }

    public String getProfile_percent() {
        return profile_percent;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public String getAgent_session_id() {
        return agent_session_id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBilling_address1(String billing_address1) {
        this.billing_address1 = billing_address1;
    }

    public void setBilling_address2(String billing_address2) {
        this.billing_address2 = billing_address2;
    }

    public void setBilling_card(String billing_card) {
        this.billing_card = billing_card;
    }

    public void setBilling_cardholder_name(String billing_cardholder_name) {
        this.billing_cardholder_name = billing_cardholder_name;
    }

    public void setBilling_city(String billing_city) {
        this.billing_city = billing_city;
    }

    public void setBilling_exp_month(String billing_exp_month) {
        this.billing_exp_month = billing_exp_month;
    }

    public void setBilling_exp_year(String billing_exp_year) {
        this.billing_exp_year = billing_exp_year;
    }

    public void setBilling_phone(String billing_phone) {
        this.billing_phone = billing_phone;
    }

    public void setBilling_state(String billing_state) {
        this.billing_state = billing_state;
    }

    public void setBilling_zip(String billing_zip) {
        this.billing_zip = billing_zip;
    }

    public void setBuild_profile(Integer build_profile) {
        this.build_profile = build_profile;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public void setCompany_logo(String company_logo) {
        this.company_logo = company_logo;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCompany_website(String company_website) {
        this.company_website = company_website;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public void setOffice_phone(String office_phone) {
        this.office_phone = office_phone;
    }

    public void setProfile_picture(String profile_picture) {
        this.profile_picture = profile_picture;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public void setSubscription_used(int subscription_used) {
        this.subscription_used = subscription_used;
    }

    public void setClients_invited(int clients_invited) {
        this.clients_invited = clients_invited;
    }

    public void setClients_total(String clients_total) {
        this.clients_total = clients_total;
    }

    public void setClients_accepted(int clients_accepted) {
        this.clients_accepted = clients_accepted;
    }

    public void setVendors_count(int vendors_count) {
        this.vendors_count = vendors_count;
    }

    public void setProfile_percent(String profile_percent) {
        this.profile_percent = profile_percent;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public void setAgent_session_id(String agent_session_id) {
        this.agent_session_id = agent_session_id;
    }

    public String getAccount_exists() {
        return account_exists;
    }

    public int getMessage_count() {
        return message_count;
    }

    public void setMessage_count(int message_count) {
        this.message_count = message_count;
    }

    /**
     * Inserts the stored join_unique_url value into a fixed join-link template with String.format.
     * For a stored value abc1, the result is the template with abc1 in place of %s. A null value
     * returns null instead of a link ending in the text null.
     */
    public String getUniqueUrl() {
        return uniqueUrl != null ? String.format("http://app.example/join/%s", uniqueUrl) : null;
    }

    /**
     * This field holds only the code from the reply; getUniqueUrl adds the fixed prefix each time
     * it is called.
     */
    @SerializedName("join_unique_url")
    private String uniqueUrl;

    public void setPartnerCompanyCode(String partnerCompanyCode) {
        this.partnerCompanyCode = partnerCompanyCode;
    }

    public Association getAssociation() {
        return association;
    }

    public void setAssociation(Association association) {
        this.association = association;
    }

    /**
     * association and state carry no key annotation, so their JSON names come from the parser's
     * naming policy. Both must be non-null for isProfileComplete to return true.
     */
    private Association association;

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * license_number is not part of the isProfileComplete check, so a missing license still counts
     * as complete.
     */
    @SerializedName("license_number")
    private String licenseNumber;

    private State state;

    public String getPartnerCompanyCode() {
        return partnerCompanyCode;
    }

    public MarketCenter getMarketCenter() {
        return marketCenter;
    }

    public void setMarketCenter(MarketCenter marketCenter) {
        this.marketCenter = marketCenter;
    }

    public String getPartnerAppCode() {
        return partnerAppCode;
    }

    public void setPartnerAppCode(String partnerAppCode) {
        this.partnerAppCode = partnerAppCode;
    }

    /**
     * Returns true only when all of these hold: the mobile phone is non-null and non-empty; state,
     * association and company address are non-null; and, if partnerCompanyCode equals "KW"
     * exactly, the market center is non-null. Company address fails only on null, so an empty
     * string passes. Example: with phone "555", state, association and address all set, code "KW"
     * and market center null, the result is false. With code "kw" or null and the same data, the
     * result is true, because equals is case-sensitive.
     */
    public boolean isProfileComplete() {
        return !(getMobile_phone() == null || getMobile_phone().equals(""))
                && !(getState() == null)
                && !(getAssociation() == null)
                && !(getCompany_address() == null)
                && !(getPartnerCompanyCode() != null
                && getPartnerCompanyCode().equals("KW")
                && getMarketCenter() == null
                );
    }
}
