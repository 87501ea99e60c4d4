package com.meltaza.homekeeprproapp.datamodels.response;

import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;

/**
 * Model-class for parsing the response from the http/s server
 * regarding pro's logout.
 *
 */
public class LogoutResponse extends ServerResponseData {
}
