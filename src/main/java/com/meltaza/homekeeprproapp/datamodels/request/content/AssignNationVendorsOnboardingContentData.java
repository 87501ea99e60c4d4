package com.meltaza.homekeeprproapp.datamodels.request.content;

import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;

import java.util.HashMap;

/**
 * The class AssignNationVendorsOnboardingContentData is used to create the content data for
 * the Onboarding screen API call
 */

public class AssignNationVendorsOnboardingContentData extends ServerRequestContentData {

    private static final String ASSIGN_NATIONAL_KEY = "assign_national";
    private static final String ASSIGN_ASSOCIATION_KEY = "assign_association";
    private static final String ASSIGN_HK_KEY = "assign_meltaza";
    private static final String SEND_MARKET_CENTER_KEY = "send_market_center";
    private static final String ASSIGN_MARKET_CENTER_KEY = "assign_market_center";

    /**
     * Each option is held as an int and sent as decimal text. The class places no range on the
     * values; 0 and 1 are sent just as readily as -1 or 42.
     */
    private int assign_national;
    private int assign_association;
    private int assign_meltaza;
    private int send_market_center;
    private int assign_market_center;

    /**
     * @param assign_national  int value of the field 'assign_national'
     * @param assign_association  int value of the field 'assign_association'
     * @param assign_meltaza int value of the field 'assign_meltaza'
     * @param send_market_center int value of the field 'send_market_center'
     * @param assign_market_center int value of the field 'assign_market_center'
     */
    public AssignNationVendorsOnboardingContentData(int assign_national, int assign_association, int assign_meltaza, int send_market_center, int assign_market_center) {
        this.assign_national = assign_national;
        this.assign_association = assign_association;
        this.assign_meltaza = assign_meltaza;
        this.send_market_center = send_market_center;
        this.assign_market_center = assign_market_center;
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
        // String.valueOf gives plain decimal text, so 1 becomes "1" and -1 becomes "-1". All five
        // keys are always sent, since an int can never be null.
        contentValuePairs.put(ASSIGN_NATIONAL_KEY, String.valueOf(assign_national));
        contentValuePairs.put(ASSIGN_ASSOCIATION_KEY, String.valueOf(assign_association));
        contentValuePairs.put(ASSIGN_HK_KEY, String.valueOf(assign_meltaza));
        contentValuePairs.put(SEND_MARKET_CENTER_KEY, String.valueOf(send_market_center));
        contentValuePairs.put(ASSIGN_MARKET_CENTER_KEY, String.valueOf(assign_market_center));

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
