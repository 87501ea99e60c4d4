/*
 * Serializable wrapper that stores the caller's string-to-string map of client ids by reference
 * and returns that same map.
 */
package com.meltaza.homekeeprproapp.datamodels.entities;

import java.io.Serializable;
import java.util.Map;

public class ClientIdsList implements Serializable {
    private static final long serialVersionUID = 4623128186794183803L;

    private Map<String, String> clientIdsList;

    public ClientIdsList(Map<String, String> clientIdsList) {
        this.clientIdsList = clientIdsList;
    }

    public Map<String, String> getClientIdsList() {
        return clientIdsList;
    }
}
