package com.meltaza.homekeeprproapp.datamodels.response;

import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeeprproapp.datamodels.entities.Client;

import java.util.List;

/**
 * Model-class for parsing the response from the http/s server
 * regarding client's list.
 *
 */
public class GetClientsResponse extends ServerResponseData {

    /**
     * Read from the key "clients" by field name. It is null, not empty, when absent.
     */
    private List<Client> clients;

    public List<Client> getClients() {
        return clients;
    }
}
