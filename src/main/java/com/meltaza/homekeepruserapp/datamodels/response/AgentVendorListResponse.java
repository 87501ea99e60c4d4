/*
 * Carries the vendor list for an agent, which is set once through the constructor and read back
 * through getVendors; the class is Serializable.
 */
package com.meltaza.homekeepruserapp.datamodels.response;

import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;

import java.io.Serializable;
import java.util.List;

/**
 * Response of Agent's vendor list API
 */
public class AgentVendorListResponse extends ServerResponseData implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = -2562366689452959911L;

    private List<Vendor> vendors;

    public AgentVendorListResponse(List<Vendor> vendors) {
        this.vendors = vendors;
    }

    public List<Vendor> getVendors() {
        return vendors;
    }
}
