/*
 * Two notification switches, email and push, serialized under "notify_email" and "notify_push".
 * The constructor sets both together, and each setter changes one of them.
 */
package com.meltaza.homekeepruserapp.datamodels.entities;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents a notifications settings object
 */
public class NotifySettings {

	@SerializedName("notify_email")
	private boolean notifyEmail;
	@SerializedName("notify_push")
	private boolean notifyPush;
	
	/**
	 * No no-argument constructor is declared, so code that creates these must pass both values.
	 */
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
