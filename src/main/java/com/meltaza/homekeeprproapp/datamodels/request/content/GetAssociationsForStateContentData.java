package com.meltaza.homekeeprproapp.datamodels.request.content;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

import java.util.HashMap;

/**
 * The class GetAssociationsForStateContentData is used as the content data for the
 * Get All Associations For State API call
 */
public class GetAssociationsForStateContentData extends ServerRequestContentData {

    private static final String STATE = "state";
    /**
     * This is the only value this request sends.
     */
    private String state;

    /**
     * Constructor for the GetAssociationsForStateContentData class
     *
     * @param state       {@link String} object containing the field
     *                           'state'
     */
    public GetAssociationsForStateContentData(String state) {
        this.state = state;
    }

    /**
     * This method returns the key and value pairs as a
     * {@link HashMap} to be used in making server API request.
     *
     * @return {@link HashMap} -  a map of name value pairs
     */
    @Override
    public HashMap<String, String> getContentNameValuePairs() {

        HashMap<String, String> nameValuePairs = new HashMap<>();
        // The state is passed through as given. A null state is kept as a null value under 'state'
        // rather than being omitted.
        nameValuePairs.put(STATE, state);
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
