/*
 * Builds the form fields for a profile update from the LoginResponse passed to the constructor,
 * reading its getters only when getContentNameValuePairs is called, so edits made to that object
 * before the call are sent. loginResponse must be non-null, since the first Gson call already
 * dereferences it. Association, state and market center are each serialized to a JSON string and
 * sent as one field. Scalar fields follow three rules: always put as-is, put only when non-empty,
 * or replaced by "" so the key is always present. A missing value therefore shows up either as an
 * absent key or as a blank value, depending on the field.
 */
package com.meltaza.homekeeprproapp.datamodels.request.content;

import com.google.gson.GsonBuilder;
import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datamodels.entities.Association;
import com.meltaza.homekeeprproapp.datamodels.entities.MarketCenter;
import com.meltaza.homekeeprproapp.datamodels.entities.State;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

import java.util.HashMap;

public class UpdateProfileContentData extends ServerRequestContentData {

    private static final String FIRST_NAME_KEY = "first_name";
    private static final String LAST_NAME_KEY = "last_name";
    private static final String EMAIL_KEY = "email";
    private static final String PASSWORD_KEY = "password";
    private static final String MOBILE_PHONE_KEY = "mobile_phone";
    private static final String COMPANY_NAME_KEY = "company_name";
    private static final String PARTNER_APP_CODE = "partner_app_code";
    private static final String COMPANY_ADDRESS_KEY = "company_address";
    private static final String COMPANY_WEBSITE_KEY = "company_website";
    private static final String OFFICE_PHONE_KEY = "office_phone";
    private static final String BILLING_CARDHOLDER_NAME_KEY = "billing_cardholder_name";
    private static final String BILLING_ADDRESS_1_KEY = "billing_address1";
    private static final String BILLING_ADDRESS_2_KEY = "billing_address2";
    private static final String BILLING_CITY_KEY = "billing_city";
    private static final String BILLING_CARD_KEY = "billing_card";
    private static final String BILLING_ZIP_KEY = "billing_zip";
    private static final String BILLING_EXP_MONTH_KEY = "billing_exp_month";
    private static final String BILLING_EXP_YEAR_KEY = "billing_exp_year";
    private static final String BILLING_STATE_KEY = "billing_state";
    private static final String ASSOCIATION_KEY = "association";
    private static final String STATE_KEY = "state";
    private static final String LICENCE_KEY = "license_number";
    private static final String PARTNER_COMPANY_CODE_KEY = "partner_company_code";
    private static final String MC_KEY = "market_center";
    private static final String NMLS_AGENT = "agent_nmls";
    private static final String NMLS_COMPANY = "company_nmls";
    private static final String NMLS_LINK = "nmls_link";

    private LoginResponse loginResponse;

    /**
     * Only the reference is kept; nothing is copied or validated here.
     */
    public UpdateProfileContentData(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    @Override
    public HashMap<String, String> getContentNameValuePairs() {
            // This is serialized before any null check, and the string is only used further down
            // when getAssociation() is non-null; the same holds for stateJSON.
            String associationJSON = new GsonBuilder()
                    .disableHtmlEscaping()
                    .setPrettyPrinting()
                    .serializeNulls()
                    .create().toJson(loginResponse.getAssociation(), Association.class);

            String stateJSON = new GsonBuilder()
                    .disableHtmlEscaping()
                    .setPrettyPrinting()
                    .serializeNulls()
                    .create().toJson(loginResponse.getState(), State.class);

            // Market center is null-checked up front, so mcJSON staying null is itself the signal
            // to omit the key later.
            String  mcJSON =null;
            if(loginResponse.getMarketCenter()!=null){
               mcJSON = new GsonBuilder()
                    .disableHtmlEscaping()
                    .setPrettyPrinting()
                    .serializeNulls()
                    .create().toJson(loginResponse.getMarketCenter(), MarketCenter.class);
                }

        HashMap<String, String> contentValuesPairs = new HashMap<>();
                // These five keys are always put, even when a getter returns null, because HashMap
                // stores null values.
                contentValuesPairs.put(FIRST_NAME_KEY, loginResponse.getFirst_name());
                contentValuesPairs.put(LAST_NAME_KEY, loginResponse.getLast_name());
                contentValuesPairs.put(EMAIL_KEY, loginResponse.getEmail());
                contentValuesPairs.put(PASSWORD_KEY, loginResponse.getPassword());
                contentValuesPairs.put(MOBILE_PHONE_KEY, loginResponse.getMobile_phone());

                // Company name is omitted entirely when null or "", unlike the partner app code
                // below, which always sends its key.
                if (loginResponse.getCompany_name() != null &&  !loginResponse.getCompany_name().equals("")) {
                    contentValuesPairs.put(COMPANY_NAME_KEY, loginResponse.getCompany_name());
                }

                // Partner app code always has a key: the stored code, or "" when null or empty.
                if (loginResponse.getPartnerAppCode() != null &&  !loginResponse.getPartnerAppCode().equals("")) {
                    contentValuesPairs.put(PARTNER_APP_CODE, loginResponse.getPartnerAppCode());
                } else {
                    contentValuesPairs.put(PARTNER_APP_CODE, "");
                }

                // Company address follows the same omit-when-empty rule as company name.
                if (loginResponse.getCompany_address() != null &&  !loginResponse.getCompany_address().equals("")) {
                    contentValuesPairs.put(COMPANY_ADDRESS_KEY, loginResponse.getCompany_address());
                }
                // Only null is tested, so an empty website passes through as ""; either way the
                // key ends up present.
                if(loginResponse.getCompany_website()!=null){
                    contentValuesPairs.put(COMPANY_WEBSITE_KEY, loginResponse.getCompany_website());
                }else{
                    contentValuesPairs.put(COMPANY_WEBSITE_KEY, "");
                }

                // Office phone always has a key, blank when null or empty.
                if ((loginResponse.getOffice_phone() != null &&  !loginResponse.getOffice_phone().equals(""))) {
                    contentValuesPairs.put(OFFICE_PHONE_KEY, loginResponse.getOffice_phone());
                }else{
                    contentValuesPairs.put(OFFICE_PHONE_KEY, "");
                }

                // Every billing field from here to the billing state is put only when it is
                // non-null and non-empty; an empty field leaves no key at all rather than a blank
                // one.
                if ((loginResponse.getBilling_cardholder_name() != null &&  !loginResponse.getBilling_cardholder_name().equals(""))) {
                    contentValuesPairs.put(BILLING_CARDHOLDER_NAME_KEY, loginResponse.getBilling_cardholder_name());
                }

                if ((loginResponse.getBilling_address1() != null &&  !loginResponse.getBilling_address1().equals(""))) {
                    contentValuesPairs.put(BILLING_ADDRESS_1_KEY, loginResponse.getBilling_address1());
                }

                if ((loginResponse.getBilling_address2() != null &&  !loginResponse.getBilling_address2().equals(""))) {
                    contentValuesPairs.put(BILLING_ADDRESS_2_KEY, loginResponse.getBilling_address2());
                }

                if ((loginResponse.getBilling_city() != null &&  !loginResponse.getBilling_city().equals(""))) {
                    contentValuesPairs.put(BILLING_CITY_KEY, loginResponse.getBilling_city());
                }

                if ((loginResponse.getBilling_card() != null &&  !loginResponse.getBilling_card().equals(""))) {
                    contentValuesPairs.put(BILLING_CARD_KEY, loginResponse.getBilling_card());
                }

                if ((loginResponse.getBilling_zip() != null &&  !loginResponse.getBilling_zip().equals(""))) {
                    contentValuesPairs.put(BILLING_ZIP_KEY, loginResponse.getBilling_zip());
                }

                if ((loginResponse.getBilling_exp_month() != null &&  !loginResponse.getBilling_exp_month().equals(""))) {
                    contentValuesPairs.put(BILLING_EXP_MONTH_KEY, loginResponse.getBilling_exp_month());
                }

                if ((loginResponse.getBilling_exp_year() != null &&  !loginResponse.getBilling_exp_year().equals(""))) {
                    contentValuesPairs.put(BILLING_EXP_YEAR_KEY, loginResponse.getBilling_exp_year());
                }

                if ((loginResponse.getBilling_state() != null &&  !loginResponse.getBilling_state().equals(""))) {
                    contentValuesPairs.put(BILLING_STATE_KEY, loginResponse.getBilling_state());
                }

                // License number always has a key, blank when missing.
                if ((loginResponse.getLicenseNumber() != null &&  !loginResponse.getLicenseNumber().equals(""))) {
                    contentValuesPairs.put(LICENCE_KEY, loginResponse.getLicenseNumber());
                }else{
                    contentValuesPairs.put(LICENCE_KEY, "");
                }

                // These null checks repeat the getter calls, so the association and state values
                // come from the same getters that were serialized above.
                if (loginResponse.getAssociation() != null) {
                    contentValuesPairs.put(ASSOCIATION_KEY, associationJSON);
                }

                if (loginResponse.getState() != null) {
                    contentValuesPairs.put(STATE_KEY, stateJSON);
                }

                if (mcJSON != null) {
                    contentValuesPairs.put(MC_KEY, mcJSON);
                }

                // Only null is tested and there is no blank fallback, so a null partner company
                // code leaves the key absent, while "" is sent as-is.
                if (loginResponse.getPartnerCompanyCode() != null) {
                    contentValuesPairs.put(PARTNER_COMPANY_CODE_KEY, loginResponse.getPartnerCompanyCode());
                }

                // For each of the three NMLS fields, null becomes "" so the key is always sent; an
                // empty string is sent unchanged, so both cases reach the server as blank.
                if (loginResponse.getAgentNmls() != null) {
                    contentValuesPairs.put(NMLS_AGENT, loginResponse.getAgentNmls());
                }else{
                    contentValuesPairs.put(NMLS_AGENT, "");
                }

                if (loginResponse.getCompanyNmls() != null) {
                    contentValuesPairs.put(NMLS_COMPANY, loginResponse.getCompanyNmls());
                } else {
                    contentValuesPairs.put(NMLS_COMPANY, "");
                }

                if (loginResponse.getNmlsLink() != null) {
                    contentValuesPairs.put(NMLS_LINK, loginResponse.getNmlsLink());
                } else {
                    contentValuesPairs.put(NMLS_LINK, "");
                }

        return contentValuesPairs;
    }

    /**
     * Both image getters return null, so a profile update uploads no image.
     */
    @Override
    public ServerConnector.PostImageType getUploadImageType() {
        return null;
    }

    @Override
    public String getUploadImagePath() {
        return null;
    }
}
