/*
 * Wraps a task identifier that arrives as a JSON object keyed "$id"; Task.getTaskId parses its raw
 * task_id element into this type.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;

import java.io.Serializable;

public class TaskId extends ServerResponseData implements Serializable{

    @SerializedName("$id")
    private String id;

    private static final long serialVersionUID = -3244758885670483446L;

    public String getId() {
        return id;
    }
}
