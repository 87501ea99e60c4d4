package com.meltaza.homekeeprproapp.listeners;

/**
 * Function of this Interface Listener is to notify when an image was saved successfully
 */
public interface OnImageSavedListener {

	void onImageSavedSuccess();
	
}
