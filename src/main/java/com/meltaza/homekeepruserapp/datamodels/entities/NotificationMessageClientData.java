/*
 * One client's entry in a notification, with first and last name; getMessage returns the status
 * field.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

public class NotificationMessageClientData {

    private String first_name;
    private String last_name;
    private String status;

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getMessage() {
        return status;
    }
}
