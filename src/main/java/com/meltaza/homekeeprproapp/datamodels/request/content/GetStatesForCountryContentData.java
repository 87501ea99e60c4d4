package com.meltaza.homekeeprproapp.datamodels.request.content;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

import java.util.HashMap;

/**
 * The class GetStatesForCountryContentData is used as the content data for the
 * Get All States For Country API call
 */
public class GetStatesForCountryContentData extends ServerRequestContentData {

    private static final String COUNTRY = "country";
    /**
     * This is the only value this request sends.
     */
    private String country;

    /**
     * Constructor for the GetStatesForCountryContentData class
     *
     * @param country       {@link String} object containing the field
     *                           'country'
     */
    public GetStatesForCountryContentData(String country) {
        this.country = country;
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
        // The country is passed through as given. A null country is kept as a null value under
        // 'country' rather than being omitted.
        nameValuePairs.put(COUNTRY, country);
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
