package com.meltaza.homekeeprproapp.datamodels.request.content;

import com.google.gson.Gson;
import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datamodels.entities.ClientIdsList;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The class SendNotificationMessageContentData is used to create the content data for
 * the Send Notification Message API call
 */

public class SendNotificationMessageContentData extends ServerRequestContentData {
    private static final String SUBJECT_KEY = "subject";
    private static final String BODY_KEY = "body";
    private static final String DATE_KEY = "date";
    private static final String CLIENT_IDS_KEY = "client_ids";
    private String subject;
    private String body;
    private String date;
    /**
     * All four fields have setters, so values may change between construction and the request. The
     * map reflects whatever is set when getContentNameValuePairs runs.
     */
    private ClientIdsList clientIds;

    /**
     * @param subject  {@link String} object containing the field 'subject'
     * @param body  {@link String} object containing the field 'body'
     * @param date {@link String} object containing the field 'date'
     * @param clientIds {@link ClientIdsList} object containing the field 'client_ids'
     */
    public SendNotificationMessageContentData(String subject, String body, String date, ClientIdsList clientIds) {
        this.subject = subject;
        this.body = body;
        this.date = date;
        this.clientIds = clientIds;
    }

    public String getSubject() { return subject; }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getBody() { return body; }
    public void setBody(String body) {
        this.body = body;
    }
    /**
     * The date is stored and sent exactly as the caller formats it. No parsing or validation
     * happens here.
     */
    public String getDate() { return date; }
    public void setDate(String date) {
        this.date = date;
    }
    public ClientIdsList getClientIds() { return clientIds; }
    public void setClientIds(ClientIdsList clientIds) {
        this.clientIds = clientIds;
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
        contentValuePairs.put(SUBJECT_KEY, subject);
        contentValuePairs.put(BODY_KEY, body);
        // Subject, body and date are always put, null or not.
        contentValuePairs.put(DATE_KEY, date);
        Map<String, String> clientIdsMap = new LinkedHashMap<String, String>();
        // clientIds is not null-checked, so it must be non-null here.
        clientIdsMap = clientIds.getClientIdsList();
        Gson gson = new Gson();
        // The ids are sent as one JSON object string under 'client_ids', e.g. {"0":"14","1":"22"}.
        String clientIdsJson = gson.toJson(clientIdsMap);
        contentValuePairs.put(CLIENT_IDS_KEY, clientIdsJson);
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
