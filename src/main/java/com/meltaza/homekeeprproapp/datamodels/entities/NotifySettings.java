/*
 * Pair of email and push notification switches, written and read by Gson as "notify_email" and
 * "notify_push". A Client carries one as its settings, and both switches can be changed after
 * construction.
 */
package com.meltaza.homekeeprproapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;

public class NotifySettings {

    @SerializedName("notify_email")
    private boolean notifyEmail;

    @SerializedName("notify_push")
    private boolean notifyPush;

    public NotifySettings(boolean notifyEmail, boolean notifyPush) {
        this.notifyEmail = notifyEmail;
        this.notifyPush = notifyPush;
    }

    public boolean getNotifyEmail() {
        return notifyEmail;
    }

    public boolean getNotifyPush() {
        return notifyPush;
    }

    public void setNotifyEmail(boolean notifyEmail) {
        this.notifyEmail = notifyEmail;
    }

    public void setNotifyPush(boolean notifyPush) {
        this.notifyPush = notifyPush;
    }
}
