/*
 * Converts JSON text to and from the app's request and response models through one shared Gson
 * instance. A body is read either as a single object of a given class or, when its top level is an
 * array, element by element into a list of that class; request content is written out as JSON.
 */
package com.meltaza.homekeeprproapp.datasource.web;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meltaza.homekeeprproapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;

import java.util.ArrayList;
import java.util.List;

public class JsonConverter {

    /**
     * The settings affect writing only: characters such as < and & stay literal instead of being
     * escaped, output is indented, and null fields are written as null rather than omitted.
     */
    private final static Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .setPrettyPrinting()
            .serializeNulls()
            .create();

    public static <T extends ServerResponseData> T parseServerResponse(String serverResponse, Class<T> serverResponseClass) {
        T serverResponseData = gson.fromJson(serverResponse, serverResponseClass);

        return serverResponseData;
    }

    public static <T extends ServerResponseData> List<T> parseServerResponseContainingArray(String serverResponse, Class<T> serverResponseClass) {
        JsonParser parser = new JsonParser();
        // getAsJsonArray throws IllegalStateException when the top-level value is an object or
        // primitive, so a non-array body gives the caller an exception, not an empty list.
        JsonArray jArray = parser.parse(serverResponse).getAsJsonArray();

        List<T> deserializedObjects = null;

        if (jArray != null) {
            deserializedObjects = new ArrayList<T>();

            for (JsonElement jsonElement : jArray) {
                T object = gson.fromJson(jsonElement, serverResponseClass);
                deserializedObjects.add(object);
            }
        }

        return deserializedObjects;
    }

    public static <T> List<T> parseServerResponseContainingArrayNoBound(String serverResponse, Class<T> serverResponseClass) {
        JsonParser parser = new JsonParser();
        JsonArray jArray = parser.parse(serverResponse).getAsJsonArray();

        List<T> deserializedObjects = null;

        if (jArray != null) {
            deserializedObjects = new ArrayList<T>();

            for (JsonElement jsonElement : jArray) {
                T object = gson.fromJson(jsonElement, serverResponseClass);
                deserializedObjects.add(object);
            }
        }

        return deserializedObjects;
    }

    public static <T extends ServerRequestContentData> String createJsonString(T serverRequestData) {
        // Passing the runtime class makes Gson also write fields declared on the concrete
        // subclass; a null argument throws NullPointerException here.
        return gson.toJson(serverRequestData, serverRequestData.getClass());
    }
}
