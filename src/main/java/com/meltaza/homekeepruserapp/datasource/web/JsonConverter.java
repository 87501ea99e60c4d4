package com.meltaza.homekeepruserapp.datasource.web;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides utility methods for working with JSON.
 */
public class JsonConverter {

    /**
     * One shared Gson for all calls. It writes HTML characters such as < and & unescaped, indents
     * its output, and writes null fields as explicit nulls instead of dropping them.
     */
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping()
            .setPrettyPrinting().serializeNulls()
            .create();

    /**
     * This methods parse a server response that contains a JSON at his root.
     *
     * @param serverResponse            the server response
     * @param serverResponseClass       the model class for the expected server response
     * @param <T>                       the expected response type
     * @return                          the server response after parsing
     */
    public static <T extends ServerResponseData> T parseServerResponse(String serverResponse,
                                                                       Class<T> serverResponseClass) {
        T serverResponseData = gson.fromJson(serverResponse, serverResponseClass);
        return serverResponseData;
    }

    /**
     * This method parse a server reponse that contains a JSON array at his root.
     *
     * @param serverResponse            the server response
     * @param serverResponseClass       the model class for the expected server response
     * @param <T>                       the expected response type
     * @return                          the server response after parsing
     */
    public static <T extends ServerResponseData> List<T> parseServerResponseContainingArray(String serverResponse,
                                                                                            Class<T> serverResponseClass) {
        List<T> deserializedObjects = null;
        JsonParser parser = new JsonParser();
        JsonElement jElement = parser.parse(serverResponse);
        // If the root is not a JSON array, Gson throws IllegalStateException here. The requester
        // tasks catch that and report it as a failed request.
        JsonArray jArray = jElement.getAsJsonArray();
        if (jArray != null) {
            deserializedObjects = new ArrayList<>();
            for (JsonElement jsonElement : jArray) {
                // Each element is mapped to the model class on its own, so the list keeps the
                // server's order.
                T object = gson.fromJson(jsonElement, serverResponseClass);
                deserializedObjects.add(object);
            }
        }
        // The caller always gets a new ArrayList.
        return deserializedObjects;
    }

    /**
     * This method creates a JSON string from a data model.
     *
     * @param serverRequestData        the model class
     * @param <T>                       the type of the data model
     * @return                          the created JSON string
     */
    public static <T extends ServerRequestContentData> String createJsonString(T serverRequestData) {
        // Serializes with the runtime class rather than T, so fields declared in subclasses are
        // included.
        return gson.toJson(serverRequestData, serverRequestData.getClass());
    }

}
