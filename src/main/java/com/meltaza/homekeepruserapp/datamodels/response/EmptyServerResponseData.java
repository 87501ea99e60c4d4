package com.meltaza.homekeepruserapp.datamodels.response;

import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;

/**
 * This is to be used when server returns nothing in response
 */
public class EmptyServerResponseData extends ServerResponseData {
}
