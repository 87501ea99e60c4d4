/*
 * Holds a vendor list and a count from a server reply. The list can also be passed to the
 * constructor. Nothing in this class assigns the count, so an instance built with the constructor
 * reports 0 unless a deserializer fills the field.
 */
package com.meltaza.homekeeprproapp.datamodels.response;

import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeeprproapp.datamodels.entities.Vendor;

import java.io.Serializable;
import java.util.List;

/**
 * Model-class for parsing the response from the http/s server
 * regarding agent vendors list.
 */
public class AgentVendorListResponse extends ServerResponseData implements Serializable {

    private static final long serialVersionUID = -2562366689452959911L;

    private List<Vendor> vendors;
    private int count;

    public AgentVendorListResponse(List<Vendor> vendors) {
        this.vendors = vendors;
    }

    public List<Vendor> getVendors() {
        return vendors;
    }

    public int getCount() {
        return count;
    }

}
