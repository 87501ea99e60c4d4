/*
 * Inflates a layout holding a homes spinner and fills it with an "all homes" label followed by one
 * name for each property of the current user. Callers can then select an entry by its label. The
 * spinner itself is not clickable; touches on its container go to the listener passed in.
 */
package com.meltaza.homekeepruserapp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom view holding the homes Spinner, with "All Homes" as the first item
 * 
 */
public class CustomSpinnerView extends LinearLayout {

	private Spinner homesSpinner;
	private ArrayAdapter<String> spinnerAdapter;
	private Context context;

	public CustomSpinnerView(final Context context, OnTouchListener listener) {
		super(context);
		LayoutInflater inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View homesSpinnerView = inflator.inflate(R.layout.homes_spinner, this);
		homesSpinner = (Spinner) homesSpinnerView
				.findViewById(R.id.home_tab_indicator_spinner);
		// The spinner is made non-clickable so that only the container's touch listener reacts to
		// taps.
		homesSpinner.setClickable(false);
		LinearLayout spinnerContainer = (LinearLayout) homesSpinnerView
				.findViewById(R.id.spinnerContainer);
		spinnerContainer.setOnTouchListener(listener);
		// Must be assigned before loadSpinnerData, which builds the labels and the adapter from
		// this.context.
		this.context = context;
		loadSpinnerData();
	}

	/**
	 * Select a spinner item
	 */
	public void selectItem(String itemName) {
		// getPosition returns -1 when no label matches, and the first match when two homes share a
		// name.
		int position = spinnerAdapter.getPosition(itemName);
		homesSpinner.setSelection(position);
	}

	/**
	 * Loads the spiner data.
	 */
	private void loadSpinnerData() {

		// Index 0 is always the "all homes" label, so the i-th property name sits at index i + 1.
		List<String> spinnerLabels = new ArrayList<String>();
		spinnerLabels.add(context.getString(R.string.all_homes_text));

		// Keys are copied into a list in the map's own iteration order, which sets the order of
		// the homes in the spinner.
		List<String> propertyIdList = new ArrayList<String>();
		propertyIdList.addAll(ApplicationDataManager.getInstance().getCurrentUserProperties().keySet());
		for (String propertyId : propertyIdList) {
			// Each value is cast to UserPropertyResponse and only its name is shown; the property
			// id itself is not kept in the adapter.
			spinnerLabels.add(((UserPropertyResponse) ApplicationDataManager.getInstance()
					.getCurrentUserProperties().get(propertyId)).getName());
		}

		spinnerAdapter = new ArrayAdapter<String>(this.context,
				R.layout.spinner_item, R.id.spinner_item_name, spinnerLabels);
		homesSpinner.setAdapter(spinnerAdapter);
	}

}
