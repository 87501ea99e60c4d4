/*
 * Receives an InviteClientsResponse after inviting clients, or an error message string on failure.
 */
package com.meltaza.homekeeprproapp.datasource.listeners;

import com.meltaza.homekeeprproapp.datamodels.response.InviteClientsResponse;

public interface OnInviteClientsListener {
    void onClientsInvitedSuccess(InviteClientsResponse response);
    void onClientsInvitedError(String message);
}
