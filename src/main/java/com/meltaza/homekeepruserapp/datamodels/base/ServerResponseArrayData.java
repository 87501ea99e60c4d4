/*
 * Holds server response entries as a list, for responses that arrive as JSON arrays.
 */
package com.meltaza.homekeepruserapp.datamodels.base;

import java.util.ArrayList;

public class ServerResponseArrayData extends ArrayList<ServerResponseData> {
    private static final long serialVersionUID = -6991936444022306735L;
}
