/*
 * Holds what the login call returns: user and session ids, admin and agent flags, unread counts
 * for messages and reminders, and agent details. Each field is mapped from a snake_case JSON key
 * and read through getters; only the two badge counts have setters, so only they can be changed
 * afterwards.
 */
package com.meltaza.homekeepruserapp.datamodels.response;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.Agent;

/**
 * Response of the Login API
 */
public class LoginResponse extends ServerResponseData {

    @SerializedName(value = "user_id")
    private String userId;
    @SerializedName(value = "session_id")
    private String sessionId;
    @SerializedName(value = "is_admin")
    private boolean isAdmin;
    @SerializedName(value = "is_agent")
    private boolean isAgent;
    /**
     * Primitive ints, so both badges are 0 when their keys are absent from the JSON.
     */
    @SerializedName(value = "messages_badge")
    private int messageBadge;
    @SerializedName(value = "reminders_badge")
    private int remindersBadge;
    /**
     * Nested Agent object read from agent_data; it is null when that key is missing.
     */
    @SerializedName(value = "agent_data")
    private Agent agent;

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public Agent getAgent() {
        return agent;
    }

    public boolean isAgent() {
        return isAgent;
    }

    public int getRemindersBadge() {
        return remindersBadge;
    }

    public void setRemindersBadge(int remindersBadge) {
        this.remindersBadge = remindersBadge;
    }

    public int getMessageBadge() {
        return messageBadge;
    }

    public void setMessageBadge(int messageBadge) {
        this.messageBadge = messageBadge;
    }
}
