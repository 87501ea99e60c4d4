/*
 * Holds one client record exchanged with the server, with Gson mapping the snake_case fields and
 * the "locations_list" key onto a single Location object. Besides the parsed data it keeps
 * client-side state that screens can change: the accepted and isSelected flags, an error message
 * and an invite bucket. getFilterableField gives the full name for text filtering, and
 * getPriorityOrder turns the joined_via status string into a numeric rank for ordering clients.
 */
package com.meltaza.homekeeprproapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeeprproapp.utils.Filterable;

public class Client extends ServerResponseData implements Filterable {

    /**
     * These strings are matched exactly and case-sensitively against joined_via in
     * getPriorityOrder; the ranks are 0 for an accepted invitation email, 1 for the agent link and
     * 2 for invited.
     */
    private static final String ACCEPTED_VIA_INVITATION = "Joined via Invitation Email";
    private static final String INVITED_VIA_AGENT_LINK = "Joined via Agent Link";
    private static final String INVITED = "Invited";
    private static final int ACCEPTED_PRIORITY = 0;
    private static final int INVITED_VIA_AGENT_LINK_PRIORITY = 1;
    private static final int INVITED_PRIORITY = 2;

    private String id;

    private String agent_id;

    private String first_name;
    private String last_name;
    private String email;
    private String password;
    private String device_token;
    private NotifySettings settings;
    private boolean is_agent;
    private boolean is_admin;

    private String downloaded_app;

    private String error_message;

    private String agent_invite_bucket;

    private boolean accepted;
    private boolean isSelected;
    private String joined_via;

    /**
     * The JSON key is "locations_list", but it is read into one Location object, not a list.
     */
    @SerializedName("locations_list")
    private Location location;

    public String getId() {
        return id;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public String getDevice_token() {
        return device_token;
    }

    public String getDownloaded_app() {
        return downloaded_app;
    }

    public String getFirst_name() {
        return first_name;
    }

    public boolean isIs_admin() {
        return is_admin;
    }

    public boolean isIs_agent() {
        return is_agent;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    public NotifySettings getSettings() {
        return settings;
    }

    public Location getLocation() {
        return location;
    }

    private ClientInvite invite;


    /**
     * Sets only these four values; id, settings, invite, the flags and every other field keep
     * their defaults of null or false.
     */
    public Client(String first_name, String last_name, String email, Location location) {
        this.first_name = first_name;
        this.last_name = last_name;
        this.email = email;
        this.location = location;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public ClientInvite getInvite() {
        return invite;
    }

    /**
     * Returns the raw joined_via string unchanged; getPriorityOrder is the method that interprets
     * it.
     */
    public String getInvitedStatus() {
        return joined_via;
    }

    public String getAgent_invite_bucket() {
        return agent_invite_bucket;
    }

    public void setAgent_invite_bucket(String agent_invite_bucket) {
        this.agent_invite_bucket = agent_invite_bucket;
    }

    @Override
    public String getFilterableField() {
        // Example: first "Ann" and last "Lee" give "Ann Lee"; by Java string concatenation a null
        // part appears as "null".
        return first_name + " " + last_name;
    }

    /**
     * "Joined via Invitation Email" gives 0 and "Invited" gives 2. The null checks run before each
     * comparison, so a missing joined_via is not compared and falls through to 1.
     */
    public int getPriorityOrder() {
        if ((joined_via != null) && joined_via.equals(ACCEPTED_VIA_INVITATION)) {
            return ACCEPTED_PRIORITY;
        }

        if ((joined_via != null) && joined_via.equals(INVITED)) {
            return INVITED_PRIORITY;
        }

        // any other status is treated as joined via agent link
        return INVITED_VIA_AGENT_LINK_PRIORITY;
    }
}
