/*
 * Holds three vendor counts read from integer keys of a server reply: national, association and
 * market-center. Setters allow each count to be changed after parsing. The fields are primitive
 * ints, so a key missing from the reply leaves its count at 0 rather than null, and callers cannot
 * tell an absent count from a real zero.
 */
package com.meltaza.homekeeprproapp.datamodels.response;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;

/**
 * Model-class for parsing the response from the http/s server
 * regarding national and association vendors count.
 *
 */
public class GetNationalAndAssociationVendorCountResponse extends ServerResponseData {

    @SerializedName("national_vendors")
    private int nationalVendors;

    @SerializedName("association_vendors")
    private int associationVendors;

    @SerializedName("market_center_vendors")
    private int marketCenterVendors;

    public int getNationalVendors() {
        return nationalVendors;
    }

    public void setNationalVendors(int nationalVendors) {
        this.nationalVendors = nationalVendors;
    }

    public int getAssociationVendors() {
        return associationVendors;
    }

    public void setAssociationVendors(int associationVendors) {
        this.associationVendors = associationVendors;
    }

    public int getMarketCenterVendors() {
        return marketCenterVendors;
    }

    public void setMarketCenterVendors(int marketCenterVendors) {
        this.marketCenterVendors = marketCenterVendors;
    }
}
