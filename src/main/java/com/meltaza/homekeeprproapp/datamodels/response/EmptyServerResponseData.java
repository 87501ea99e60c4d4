package com.meltaza.homekeeprproapp.datamodels.response;

import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;

/**
 * Model-class for parsing the generic response from the http/s server.
 * This model-class is used specifically when no data is expected to be in the response.
 *
 */
public class EmptyServerResponseData extends ServerResponseData {
}
