package com.meltaza.homekeeprproapp.datamodels.request.content;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

import java.util.HashMap;

/**
 * The class AddNewClientContentData is used to create the content data for
 * the Add New Client API call
 */

public class AddNewClientContentData extends ServerRequestContentData {

    private static final String AGENT_ID_KEY = "agent_id";
    private static final String EMAIL_KEY = "email";
    private static final String FIRST_NAME_KEY = "first_name";
    private static final String LAST_NAME_KEY = "last_name";
    private static final String LOCATION_ID_KEY = "location_id";
    private static final String AGENT_INVITE_BUCKET_KEY = "agent_invite_bucket";

    private String email;
    private String firstName;
    private String lastName;
    private String location_id;
    private String agent_id;
    /**
     * Final unlike the other fields; it takes the constructor's clientType argument and is sent
     * under 'agent_invite_bucket'.
     */
    private final String agent_invite_bucket;
    /**
     * @param email  {@link String} object containing the field 'email'
     * @param firstName  {@link String} object containing the field 'first_name'
     * @param lastName {@link String} object containing the field 'last_name'
     * @param location_id {@link String} object containing the field 'location_id'
     * @param agent_id {@link String} object containing the field 'agent_id'
     * @param clientType {@link String} object containing the field 'agent_invite_bucket'
     */
    public AddNewClientContentData(String email, String firstName, String lastName, String location_id, String agent_id, String clientType) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.location_id = location_id;
        this.agent_id = agent_id;
        this.agent_invite_bucket = clientType;
    }
    /**
     * This method returns the key and value pairs as a
     * {@link HashMap} to be used in making server API request.
     *
     * @return {@link HashMap} -  a map of name value pairs
     */
    @Override
    public HashMap<String, String> getContentNameValuePairs() {

        // Email, first name, last name and agent id are always put, so a null one still appears as
        // a key with a null value, which a HashMap accepts.
        HashMap<String, String> contentValuePairs = new HashMap<String, String>();
        contentValuePairs.put(EMAIL_KEY, email);
        contentValuePairs.put(FIRST_NAME_KEY, firstName);
        contentValuePairs.put(LAST_NAME_KEY, lastName);
        // A null location id or invite bucket leaves its key out entirely rather than sending it
        // with a null value.
        if (location_id != null) {
            contentValuePairs.put(LOCATION_ID_KEY, location_id);
        }
        if(agent_invite_bucket != null){
            contentValuePairs.put(AGENT_INVITE_BUCKET_KEY, agent_invite_bucket);
        }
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
