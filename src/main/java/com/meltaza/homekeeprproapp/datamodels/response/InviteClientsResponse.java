/*
 * Splits an invitation reply into two client lists: those listed under invited_success and those
 * under invited_error. Callers can report both outcomes from one request. The class is
 * Serializable with a fixed serialVersionUID, which must stay the same for stored instances to be
 * read back.
 */
package com.meltaza.homekeeprproapp.datamodels.response;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeeprproapp.datamodels.entities.Client;

import java.io.Serializable;
import java.util.List;

/**
 * Model-class for parsing the response from the http/s server
 * regarding clients invitation.
 *
 */
public class InviteClientsResponse extends ServerResponseData implements Serializable {

    private static final long serialVersionUID = 5784465341666989556L;
    @SerializedName("invited_success")
    private List<Client> invitedClientsList;
    @SerializedName("invited_error")
    private List<Client> notInvitedClientsList;

    public List<Client> getInvitedClientsList() {
        return invitedClientsList;
    }

    public List<Client> getNotInvitedClientsList() {
        return notInvitedClientsList;
    }
}
