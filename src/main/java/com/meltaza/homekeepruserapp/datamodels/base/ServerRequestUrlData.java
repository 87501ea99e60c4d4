package com.meltaza.homekeepruserapp.datamodels.base;

import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

/**
 * Builds request urls as base url, delimiter, request name and an optional parameter segment.
 */
public abstract class ServerRequestUrlData {
    private static final String EMPTY_PARAM = "''";
    private static final String URL_DELIMITER = "/";

    private String webServiceBaseUrl;
    private String requestName;

    public ServerRequestUrlData(String requestName) {
        // The base url is read once here, so a later change in the application data does not
        // affect this object.
        webServiceBaseUrl = ApplicationDataManager.getInstance().getWebServiceUrl();
        this.requestName = requestName;
    }

    /**
     * Prepare and generate full web service request url string.
     *
     * @return The web service request url string.
     */
    public String generateRequestUrl() {
        // Example: base "B", name "items" and parameter "42" give "B/items/42"; a null parameter
        // gives "B/items".
        StringBuilder stringBuilder = new StringBuilder(webServiceBaseUrl);
        stringBuilder.append(URL_DELIMITER);
        stringBuilder.append(requestName);
        String urlParameter = getUrlRequestParameter();
        if (urlParameter != null) {
            stringBuilder.append(URL_DELIMITER);
            if (urlParameter == null) {
                urlParameter = EMPTY_PARAM;
            }
            stringBuilder.append(urlParameter);
        }
        return stringBuilder.toString();
    }

    /**
     * Prepare the request parameter of the web service url request. If null is returned no parameter value and delimiter will be set in request url.
     *
     * @return The web service url request parameter. Can be null.
     */
    public abstract String getUrlRequestParameter();
}
