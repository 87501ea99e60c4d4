/*
 * Read-only server record for one client invitation, holding the invite, agent and client ids and
 * the sent, opened and accepted values, all kept as strings as received. A Client exposes one of
 * these through getInvite.
 */
package com.meltaza.homekeeprproapp.datamodels.entities;

import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;

public class ClientInvite extends ServerResponseData {
    private String accepted;
    private String _id;
    private String agent_id;
    private String client_id;
    private String sent;
    private String opened;

    public String get_id() {
        return _id;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getSent() {
        return sent;
    }

    public String getOpened() {
        return opened;
    }

    public String getAccepted() {
        return accepted;
    }
}
