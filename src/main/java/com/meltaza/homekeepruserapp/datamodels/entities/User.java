/*
 * Holds a user as parsed by Gson: keys such as session_id, first_name and user_id map onto fields,
 * agent_data becomes an Agent, and properties becomes a PropertyDetails list. Only getters exist,
 * so every value comes from deserialization.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class User {
    
    @SerializedName("session_id")
    private String sessionId;

    @SerializedName("agent_data")
    private Agent agent;


    /**
     * Gson leaves a field at its default when its key is absent, so these boolean flags stay false
     * when the JSON omits them.
     */
    @SerializedName("is_admin")
    private boolean isAdmin;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    private String password;

    private String email;

    @SerializedName("user_id")
    private String id;

    @SerializedName("notify_email")
    private boolean isEmailNotifications;

    @SerializedName("notify_push")
    private boolean isPushNotifications;

    private List<PropertyDetails> properties;

    public boolean isAdmin() {
        return isAdmin;
    }

    public String getId() {
        return id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public boolean isEmailNotifications() {
        return isEmailNotifications;
    }

    public boolean isPushNotifications() {
        return isPushNotifications;
    }

    public Agent getAgent() {
        return agent;
    }

    public List<PropertyDetails> getProperties() {
        return properties;
    }
}
