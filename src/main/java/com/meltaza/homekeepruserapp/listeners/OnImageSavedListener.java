/*
 * Single callback that signals that an image save has completed.
 */
package com.meltaza.homekeepruserapp.listeners;

public interface OnImageSavedListener {
	void onImageSavedSuccess();
}
