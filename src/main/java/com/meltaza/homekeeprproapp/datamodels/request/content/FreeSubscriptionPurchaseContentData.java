package com.meltaza.homekeeprproapp.datamodels.request.content;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datamodels.entities.Subscription;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

import java.util.HashMap;

/**
 * The class FreeSubscriptionPurchaseContentData is used as the content data for the
 * Free Subscription Purchase API call
 */
public class FreeSubscriptionPurchaseContentData extends ServerRequestContentData {

    private static final String AGENT_ID = "agent_id";
    private static final String SUBSCRIPTION = "subscription";
    private String agent_id;
    private Subscription subscription;

    /**
     * Constructor for the FreeSubscriptionPurchaseContentData class
     *
     * @param subscription       {@link Subscription} object containing the field
     *                           'subscription'
     */
    public FreeSubscriptionPurchaseContentData(Subscription subscription) {
        // No agent id is taken here. It is read from the logged-in user each time the pairs are
        // built.
        this.subscription = subscription;
    }

    /**
     * This method returns the key and value pairs as a
     * {@link HashMap} to be used in making server API request.
     *
     * @return {@link HashMap} -  a map of name value pairs
     */
    @Override
    public HashMap<String, String> getContentNameValuePairs() {

        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .setPrettyPrinting()
                .serializeNulls()
                .create();

        String json = gson.toJson(subscription, Subscription.class);

        HashMap<String, String> nameValuePairs = new HashMap<>();
        // A logged-in user must exist when this runs, since getId is called on it directly.
        nameValuePairs.put(AGENT_ID, ApplicationDataManager.getInstance().getLoggedInUser().getId());
        nameValuePairs.put(SUBSCRIPTION, json);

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
