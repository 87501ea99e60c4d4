package com.meltaza.homekeeprproapp.datamodels.request.content;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

import java.util.HashMap;

/**
 * The class AgentPictureUploadContentData is used as the content data for the
 * Post Agent Picture Image API call
 */

public class AgentPictureUploadContentData extends ServerRequestContentData {

    private String imagePath;
    /**
     * Constructor for the AgentPictureUploadContentData class
     *
     * @param imagePath {@link String} object containing the field 'imagePath'
     */
    public AgentPictureUploadContentData(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * This method returns the key and value pairs as a
     * {@link HashMap} to be used in making server API request.
     *
     * @return {@link HashMap} -  a map of name value pairs
     */
    @Override
    public HashMap<String, String> getContentNameValuePairs() {
        // This upload carries no name-value pairs, so callers must accept a null map. Only the
        // image path and the PROFILE_IMAGE type describe the request.
        return null;
    }

    @Override
    public String getUploadImagePath() {
        return imagePath;
    }

    @Override
    public ServerConnector.PostImageType getUploadImageType() {
        return ServerConnector.PostImageType.PROFILE_IMAGE;
    }
}
