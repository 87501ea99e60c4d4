package com.meltaza.homekeepruserapp.datamodels.base;

/**
 * Base class to represent the Server Response Data. Has a policies - all input variable names
 * of the server response data classes should be the same as the ones that the web services return.
 */
public class ServerResponseData {
}
