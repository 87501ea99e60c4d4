/*
 * Holds the agent id, session id and account-exists flag of a registration reply, read from the
 * agent_id, agent_session_id and account_exists keys. It also holds a nested AgentData object
 * parsed from agent_data. Setters allow each value to be replaced after parsing, and any key the
 * reply lacks leaves its field null.
 */
package com.meltaza.homekeeprproapp.datamodels.response;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeeprproapp.datamodels.entities.AgentData;

/**
 * Model-class for parsing the response from the http/s server
 * regarding account registration/creation.
 *
 */
public class RegisterAccountResponse extends ServerResponseData {

    @SerializedName("agent_id")
    private String agent_id;
    @SerializedName("agent_session_id")
    private String agent_session_id;
    /**
     * This is kept as a string, not a boolean, so callers interpret the server's exact text
     * themselves.
     */
    @SerializedName("account_exists")
    private String account_exists;

    @SerializedName("agent_data")
    private AgentData agentData;

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getAgent_session_id() {
        return agent_session_id;
    }

    public void setAgent_session_id(String agent_session_id) {
        this.agent_session_id = agent_session_id;
    }

    public String getAccount_exists() {
        return account_exists;
    }

    public void setAccount_exists(String account_exists) {
        this.account_exists = account_exists;
    }

    public AgentData getAgentData() {
        return agentData;
    }

    public void setAgentData(AgentData agentData) {
        this.agentData = agentData;
    }
}
