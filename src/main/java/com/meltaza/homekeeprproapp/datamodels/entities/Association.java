package com.meltaza.homekeeprproapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;

/**
 * A real-estate association of a state, as listed by the server and stored on the agent's profile.
 */
public class Association extends ServerResponseData {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("state")
    private String state;
    /**
     * The association's master agent; null when it has none.
     */
    @SerializedName("master_agent")
    private MasterAgent masterAgent;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public MasterAgent getMasterAgent() {
        return masterAgent;
    }

    public static class MasterAgent {
        @SerializedName("vendors_count")
        private int vendorsCount;

        public int getVendorsCount() {
            return vendorsCount;
        }
    }
}
