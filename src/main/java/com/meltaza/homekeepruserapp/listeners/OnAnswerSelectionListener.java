/*
 * Callbacks that fire when an integer answer is selected or deselected.
 */
package com.meltaza.homekeepruserapp.listeners;

public interface OnAnswerSelectionListener {
	void onAnswerSelected(int answer);
	void onAnswerDeselected(int answer);
}
