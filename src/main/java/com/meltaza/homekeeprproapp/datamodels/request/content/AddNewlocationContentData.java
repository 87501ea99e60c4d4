package com.meltaza.homekeeprproapp.datamodels.request.content;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

import java.util.HashMap;

/**
 * The class AddNewlocationContentData is used to create the content data for
 * the Add New Location API call
 */

public class AddNewlocationContentData extends ServerRequestContentData {
    /**
     * The location name goes out under the plain key 'name'.
     */
    private static final String LOCATION_NAME = "name";
    private static final String AGENT_ID_KEY = "agent_id";
    private String name;
    private String agent_id;
    /**
     * Constructor for the AddNewlocationContentData class
     *
     * @param locationName {@link String} object containing the add new location API
     *                     parameter 'name'
     * @param agent_id      {@link String} object containing the add new location API
     *                     parameter 'agent_id'
     */
    public AddNewlocationContentData(String locationName, String agent_id) {
        this.name = locationName;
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

        // Both keys are always present. A null name or agent id is stored as a null value rather
        // than omitted, since a HashMap accepts null values.
        HashMap<String, String> nameValuePairs = new HashMap<String, String>();

        // Add the API call parameters needed for this server request
        nameValuePairs.put(LOCATION_NAME, name);
        nameValuePairs.put(AGENT_ID_KEY, agent_id);

        return nameValuePairs;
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
