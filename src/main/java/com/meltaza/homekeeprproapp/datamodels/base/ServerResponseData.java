package com.meltaza.homekeeprproapp.datamodels.base;

/**
 * Base class for server data response
 * */
public class ServerResponseData {
}
