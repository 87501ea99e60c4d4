/*
 * Wraps a non-clickable Spinner whose adapter holds two fixed entries, the select-all and
 * deselect-all strings, at positions 0 and 1. Touches go to the listener set on the surrounding
 * container, so the caller decides what a tap does.
 */
package com.meltaza.homekeeprproapp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.meltaza.homekeeprproapp.R;

import java.util.ArrayList;
import java.util.List;

public class CustomSpinnerView extends LinearLayout {
	
	private Spinner homesSpinner;
	private Context context;
	private ArrayAdapter<String> spinnerAdapter;
	
	
	public CustomSpinnerView(Context context, OnTouchListener listener) {
		super(context);
		this.context = context;
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.homes_spinner, this);
		homesSpinner = (Spinner) view.findViewById(R.id.home_tab_indicator_spinner);
		homesSpinner.setClickable(false);
		
		LinearLayout spinnerContainer = (LinearLayout) view.findViewById(R.id.spinnerContainer);
		spinnerContainer.setOnTouchListener(listener);
		
		// Runs after homesSpinner has been found, since loadSpinnerData attaches the adapter to
		// it.
		loadSpinnerData();
	}
	
	public void selectItem(String name) {
		// getPosition matches by equals and gives -1 for a name that is not one of the two
		// entries; that value is passed to setSelection unchanged.
		int position = spinnerAdapter.getPosition(name);
		homesSpinner.setSelection(position);
	}
	
	private void loadSpinnerData() {
		List<String> propertyNameStrings = new ArrayList<String>();
		propertyNameStrings.add(this.context.getString(R.string.select_all_text));
		propertyNameStrings.add(this.context.getString(R.string.deselect_all_text));
		spinnerAdapter = new ArrayAdapter<String>(this.context, R.layout.spinner_item, R.id.spinner_item_name, propertyNameStrings);
		homesSpinner.setAdapter(spinnerAdapter);
	}

}
