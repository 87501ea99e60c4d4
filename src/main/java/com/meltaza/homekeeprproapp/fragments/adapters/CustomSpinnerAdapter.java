package com.meltaza.homekeeprproapp.fragments.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter whose item at hintPosition is a prompt such as "Select state": it is shown
 * faded and cannot be picked from the drop-down list.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<String> {

	private final int hintPosition;

	public CustomSpinnerAdapter(Context context, int resource, List<String> items, int hintPosition) {
		super(context, resource, items);
		this.hintPosition = hintPosition;
	}

	@Override
	public boolean isEnabled(int position) {
		return position != hintPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return greyHint(position, super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return greyHint(position, super.getDropDownView(position, convertView, parent));
	}

	private View greyHint(int position, View view) {
		view.setAlpha(position == hintPosition ? 0.5f : 1f);
		return view;
	}
}
