package com.meltaza.homekeepruserapp.datamodels.response;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.Agent;
import com.meltaza.homekeepruserapp.datamodels.entities.NotifySettings;

/**
 * Response of the user details API
 */
public class UserDetailsResponse extends ServerResponseData {

    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String email;
    /**
     * The nested "settings" object, as in a client's data on the agent side.
     */
    @SerializedName("settings")
    private NotifySettings notifySettings;
    /**
     * Null when the user has no agent.
     */
    @SerializedName("agent_data")
    private Agent agent;
    /**
     * False until the user has opened the agent's vendors in the directory.
     */
    @SerializedName("seen_directory_agent")
    private boolean seenDirectoryAgent;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public NotifySettings getNotifySettings() {
        return notifySettings;
    }

    public void setNotifySettings(NotifySettings notifySettings) {
        this.notifySettings = notifySettings;
    }

    public Agent getAgent() {
        return agent;
    }

    public boolean isSeenDirectoryAgent() {
        return seenDirectoryAgent;
    }

    public void setSeenDirectoryAgent(boolean seenDirectoryAgent) {
        this.seenDirectoryAgent = seenDirectoryAgent;
    }
}
