package com.meltaza.homekeepruserapp.datamodels.response;

import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;

/**
 * Generic response; only status and message for api response
 */
public class GenericResponse extends ServerResponseData{
}
