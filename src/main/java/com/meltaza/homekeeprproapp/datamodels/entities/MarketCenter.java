package com.meltaza.homekeeprproapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;

/**
 * A market center of a state, as listed by the server and stored on the agent's profile.
 */
public class MarketCenter extends ServerResponseData {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * The market center's master agent; null when it has none.
     */
    @SerializedName("master_agent")
    private Association.MasterAgent masterAgent;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Association.MasterAgent getMasterAgent() {
        return masterAgent;
    }
}
