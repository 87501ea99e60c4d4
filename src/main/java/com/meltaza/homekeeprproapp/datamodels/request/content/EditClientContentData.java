package com.meltaza.homekeeprproapp.datamodels.request.content;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

import java.util.HashMap;

/**
 * The class EditClientContentData is used to create the content data for
 * the Edit Client API call
 */

public class EditClientContentData extends ServerRequestContentData {

private static final String AGENT_ID_KEY = "agent_id";
private static final String EMAIL_KEY = "email";
private static final String FIRST_NAME_KEY = "first_name";
private static final String LAST_NAME_KEY = "last_name";
private static final String LOCATION_ID_KEY = "location_id";
private static final String PASSWORD_KEY = "password";
private String email;
private String firstName;
private String lastName;
/**
 * The password travels as an ordinary request field alongside the profile data.
 */
private String password;
private String location_id;
private String agent_id;

    /**
     * @param email  {@link String} object containing the field 'email'
     * @param firstName  {@link String} object containing the field 'first_name'
     * @param lastName {@link String} object containing the field 'last_name'
     * @param password {@link String} object containing the field 'password'
     * @param location_id {@link String} object containing the field 'location_id'
     * @param agent_id {@link String} object containing the field 'agent_id'
     */
    public EditClientContentData(String email, String firstName, String lastName, String password, String location_id, String agent_id) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
        this.location_id = location_id;
        this.agent_id = agent_id;
    }

    /**
     * This method returns the key and value pairs as a
     * {@link HashMap} to be used in making server API request.
     *
     * @return {@link HashMap} -  a map of name value pairs
     */
    @Override
    public HashMap<String, String> getContentNameValuePairs() {

        HashMap<String, String> contentValuePairs = new HashMap<String, String>();
        contentValuePairs.put(EMAIL_KEY, email);
        contentValuePairs.put(FIRST_NAME_KEY, firstName);
        contentValuePairs.put(LAST_NAME_KEY, lastName);
        // Unlike location_id, the password is put even when null, so a null password becomes a key
        // with a null value.
        contentValuePairs.put(PASSWORD_KEY, password);
        // A null location id leaves the key out, so the request carries no 'location_id' at all.
        if(location_id != null){
            contentValuePairs.put(LOCATION_ID_KEY, location_id);
        }
        // agent_id is always put, null or not.
        contentValuePairs.put(AGENT_ID_KEY, agent_id);

        return contentValuePairs;
    }

    @Override
    public String getUploadImagePath() {
        return null;
    }
    @Override
    public ServerConnector.PostImageType getUploadImageType() {
        return null;
    }
}
