package com.meltaza.homekeeprproapp.datamodels.request.content;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

import java.util.HashMap;

/**
 * The class ResetPasswordContentData is used as the content data for the
 * reset password API call
 */

public class ResetPasswordContentData extends ServerRequestContentData {
    private static final String EMAIL_KEY = "email";
    /**
     * This is the only field of this request.
     */
    private String email;

    /**
     * Constructor for the ResetPasswordContentData class
     *
     * @param email {@link String} object containing the field 'email'
     */
    public ResetPasswordContentData(String email) {
        this.email = email;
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
        // A null email is kept as a null value under 'email' rather than being omitted.
        contentValuePairs.put(EMAIL_KEY, email);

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
