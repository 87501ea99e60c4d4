/*
 * Turns the sign-up values given to the constructor into the string map that the base request type
 * exposes through getContentNameValuePairs. The constructor only stores the eleven strings; all
 * filtering and defaulting happens when the map is built. Optional fields are left out when null
 * or empty, a missing device token is replaced by a placeholder, and a fixed "proapp" entry is
 * always added. Both image getters return null, so this request carries no image upload.
 */
package com.meltaza.homekeeprproapp.datamodels.request.content;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

import java.util.HashMap;

public class SignUpContentData  extends ServerRequestContentData {

    /**QUERY KEYS**/
    private static final String EMAIL_KEY = "email";
    private static final String COMPANY_ADDRESS_KEY = "company_address";
    private static final String COMPANY_NAME_KEY = "company_name";
    private static final String COMPANY_WEBSITE_KEY = "company_website";
    private static final String FIRST_NAME_KEY = "first_name";
    private static final String LAST_NAME_KEY = "last_name";
    private static final String PASSWORD_KEY = "password";
    private static final String DEVICE_TOKEN_KEY = "device_token";
    private static final String DEVICE_INFO_KEY = "device_info";
    private static final String MOBILE_PHONE_KEY = "mobile_phone";
    private static final String LINKED_IN_PROFILE_KEY="linkedin_profile_id";
    private static final String PRO_APP_KEY="proapp";

    private String linkedin_profile_id;
    private String first_name;
    private String last_name;
    private String email;
    private String password;
    private String device_token;
    private String device_info;
    private String mobile_phone;
    private String company_name;
    private String company_address;
    private String company_website;


    /**
     * The parameter order differs from the field order: company_website comes before
     * company_address here, so callers must follow this signature and not the field list.
     */
    public SignUpContentData(String linkedin_profile_id, String first_name, String last_name, String email, String password, String mobile_phone, String company_name, String company_website, String company_address, String device_token, String device_info) {
        this.linkedin_profile_id = linkedin_profile_id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.password = password;
        this.device_token = device_token;
        this.device_info = device_info;
        this.mobile_phone = mobile_phone;
        this.company_name = company_name;
        this.company_address = company_address;
        this.company_website = company_website;
    }


    @Override
    public HashMap<String, String> getContentNameValuePairs() {
        HashMap<String, String> nameValuePairs=new HashMap<>();

        // Only null is checked here, so an empty LinkedIn id is still sent as an empty value.
        if(linkedin_profile_id!=null){
            nameValuePairs.put(LINKED_IN_PROFILE_KEY, linkedin_profile_id);
        }
        // These four keys are always put, even when the value is null, because a HashMap accepts
        // null values.
        nameValuePairs.put(FIRST_NAME_KEY,first_name);
        nameValuePairs.put(LAST_NAME_KEY,last_name);
        nameValuePairs.put(EMAIL_KEY,email);
        nameValuePairs.put(PASSWORD_KEY,password);
        // The placeholder is written back to the field, so it stays in place for any later call on
        // the same instance.
        if (device_token == null || device_token.equals("")) {
            device_token = "default_device_token";
        }
        nameValuePairs.put(DEVICE_TOKEN_KEY, device_token);
        // Unlike the token, device_info gets no default and is put even when null.
        nameValuePairs.put(DEVICE_INFO_KEY, device_info);
        // Each of these four optional fields is omitted entirely when null or "", so the key is
        // absent rather than blank.
        if (mobile_phone!=null && !mobile_phone.isEmpty()) {
            nameValuePairs.put(MOBILE_PHONE_KEY, mobile_phone);
        }
        if (company_name!=null && !company_name.isEmpty()) {
            nameValuePairs.put(COMPANY_NAME_KEY, company_name);
        }
        if(company_website!=null && !company_website.isEmpty()){
            nameValuePairs.put(COMPANY_WEBSITE_KEY, company_website);
        }
        if(company_address!=null && !company_address.isEmpty()){
            nameValuePairs.put(COMPANY_ADDRESS_KEY, company_address);
        }
        // Added on every call regardless of input, as the fixed string "1".
        nameValuePairs.put(PRO_APP_KEY, "1");
        return nameValuePairs;
    }

    @Override
    public ServerConnector.PostImageType getUploadImageType() {
        return null;
    }

    @Override
    public String getUploadImagePath() {
        return null;
    }
}
