package com.meltaza.homekeeprproapp.datamodels.base;

import java.util.ArrayList;

/**
 * Base class for multiple server data response
 * */
public class ServerResponseArrayData extends ArrayList<ServerResponseData> {

	/**
	 * Keep this value fixed, or previously serialized lists will no longer deserialize.
	 */
	private static final long serialVersionUID = -6991936444022306735L;
}
