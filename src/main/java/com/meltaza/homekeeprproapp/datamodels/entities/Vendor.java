/*
 * Vendor record that extends BaseVendor with the id received under "_id" as a nested object
 * holding a "$id" field. getIdForAdd unwraps that object and returns null when it is absent.
 */
package com.meltaza.homekeeprproapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;

public class Vendor extends BaseVendor {

    @SerializedName("_id")
    private IdClass idForAdd;

    public String getIdForAdd() {
        return idForAdd != null ? idForAdd.getId() : null;
    }


    public class IdClass {

        @SerializedName("$id")
        private String id;

        public String getId() {
            return id;
        }
    }
}
