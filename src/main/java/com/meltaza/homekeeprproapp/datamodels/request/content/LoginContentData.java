package com.meltaza.homekeeprproapp.datamodels.request.content;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

import java.util.HashMap;

/**
 * The class LoginContentData is used as the content data for the
 * login API call
 */

public class LoginContentData extends ServerRequestContentData {
    private static final String EMAIL_KEY = "email";
    private static final String PASSWORD_KEY = "password";
    private static final String DEVICE_TOKEN_KEY = "device_token";
    private static final String DEVICE_INFO_KEY = "device_info";
    private String email;
    private String password;
    private String device_token;
    private String device_info;
    /**
     * Constructor for the LoginContentData class
     *
     * @param email        {@link String} object containing the field 'email'
     * @param password     {@link String} object containing the field 'password'
     * @param device_token {@link String} object containing the field 'device_token'
     * @param device_info  {@link String} object containing the field 'device_info'
     */
    public LoginContentData(String email, String password, String device_token, String device_info) {
        this.email = email;
        this.password = password;
        this.device_token = device_token;
        this.device_info = device_info;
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
        // Email and password are always put, so a null one becomes a key with a null value.
        contentValuePairs.put(EMAIL_KEY, email);
        contentValuePairs.put(PASSWORD_KEY, password);
        // Device token and device info are optional. Their keys are omitted when null, so a caller
        // without them can pass null.
        if(device_token != null){
            contentValuePairs.put(DEVICE_TOKEN_KEY, device_token);
        }
        if(device_info != null){
            contentValuePairs.put(DEVICE_INFO_KEY, device_info);
        }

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
