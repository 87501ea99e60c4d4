package com.meltaza.homekeepruserapp.datamodels.base;

import java.util.HashMap;

/**
 * Supplies the body of a request; every concrete request body implements both methods below.
 */
public abstract class ServerRequestContentData {

    /**
     * Prepare and return the map of name value pairs for the web service request.
     *
     * @return The map of name value pairs for the web service request.
     */
    public abstract HashMap<String, String> getContentNameValuePairs();

    public abstract String getUploadImagePath();
}
