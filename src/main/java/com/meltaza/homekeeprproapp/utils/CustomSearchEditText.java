/*
 * Search bar that filters a caller-supplied list as the user types and switches between two list
 * views. Each text change runs reloadSearch. It refills tempFilterableObjects in place with the
 * items whose filterable field contains the query, ignoring case, and shows afterSearchListView
 * with the shared adapter in place of initialListView. An empty query swaps the two views back.
 * The caller owns the lists, views and adapter and sets them through the constructor or
 * reloadData.
 */
package com.meltaza.homekeeprproapp.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.meltaza.homekeeprproapp.R;

import java.util.List;

public class CustomSearchEditText<T extends Filterable> extends LinearLayout implements TextWatcher, View.OnTouchListener {

	/**
	 * Filled in place rather than replaced, so an adapter built over this same list sees each new
	 * result set after notifyDataSetChanged.
	 */
	private List<T> tempFilterableObjects;
	private List<T> filterableObjects;
	private BaseAdapter afterSearchAdapter;
	private ListView afterSearchListView;
	private ListView initialListView;
	private EditText searchEditText;

	// ldpi is not supported (less than 0.75) and not relevant.
	private static final float MDPI_DENSITY = 1.0f;
	private static final int MDPI_VALUE = 165;

	private static final float HDPI_DENSITY = 1.5f;
	private static final int HDPI_VALUE = 150;

	private static final float XHDPI_DENSITY = 2.0f;
	private static final int XHDPI_VALUE = 250;

	private static final float XXHDPI_DENSITY = 3.0f;
	private static final int XXHDPI_VALUE = 379;

	/**
	 * FilterableObjects is the list where we are searching the data from
	 * Initial is the initial listview that has all the data
	 * AfterSearch is the listview after search that will have filtered data loaded into it
	 * TempFilterableObjects is the temporary resulting array of Filterable Objects from the combination of FilterableObjects and the
	 * search query;
	 * These lists are the same for the current view for reloading and should be passed in once
	 * previous view has been cleared.
	 */
	public CustomSearchEditText(Context context, List<T> filterableObjects, List<T> tempFilterableObjects, ListView initialListView, ListView afterSearchListView,
			BaseAdapter adapter) {
		super(context);

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.search_bar_item, this);

		this.tempFilterableObjects = tempFilterableObjects;
		this.filterableObjects = filterableObjects;

		this.initialListView = initialListView;
		this.afterSearchAdapter = adapter;
		this.afterSearchListView = afterSearchListView;

		this.searchEditText = (EditText) view.findViewById(R.id.search_edit_text);
		this.searchEditText.addTextChangedListener(this);
		this.searchEditText.setOnTouchListener(this);
		this.searchEditText.setSingleLine(true);
		this.searchEditText.setPadding(getLeftPaddingValue(), 5, 5, 5);
	}

	public void clearSearch() {
		// The text is cleared first, while the adapter and views are still set, because clearing
		// fires the watcher callbacks, which would hit null fields if the order were swapped; the
		// empty query also restores initialListView.
		searchEditText.getText().clear();
		searchEditText.setPadding(getLeftPaddingValue(), 5, 5, 5);
		// After this, reloadData must run before the next text change, since beforeTextChanged and
		// afterTextChanged dereference afterSearchAdapter.
		tempFilterableObjects = null;
		filterableObjects = null;
		initialListView = null;
		afterSearchAdapter = null;
		afterSearchListView = null;
	}
	
	private int getLeftPaddingValue() {
	    int returnValue = 5;
	    float density = getResources().getDisplayMetrics().density;
	    // Left padding in pixels, chosen by exact float comparison: density 2.0 gives 250, while a
	    // density such as 2.625 or 4.0 matches no bucket and falls back to 5.
	    if (density == MDPI_DENSITY) {
	        returnValue = MDPI_VALUE;
	    } else if (density == HDPI_DENSITY) {
	        returnValue = HDPI_VALUE;
	    } else if (density == XHDPI_DENSITY) {
	        returnValue = XHDPI_VALUE;
	    } else if (density == XXHDPI_DENSITY) {
	        returnValue = XXHDPI_VALUE;
	    }
	    return returnValue;
	}

	public void reloadData(List<T> filterableObjects, List<T> tempFilterableObjects, ListView initialListView, ListView afterSearchListView,
			BaseAdapter adapter) {
		this.tempFilterableObjects = tempFilterableObjects;
		this.filterableObjects = filterableObjects;

		this.initialListView = initialListView;
		this.afterSearchAdapter = adapter;
		this.afterSearchListView = afterSearchListView;
	}

	@Override
	public void afterTextChanged(Editable s) {
		afterSearchAdapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		afterSearchAdapter.notifyDataSetChanged();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		reloadSearch(s);
	}

	/**
	 * Reruns the filter with the current text, for use after the source list has changed.
	 */
	public void reloadSearch() {
		reloadSearch(searchEditText.getText());
	}

	protected void reloadSearch(CharSequence s) {

		int textlength = s != null ? s.length() : 0;
		if (textlength != 0) {
			searchEditText.setPadding(5, 5, 5, 5);
			tempFilterableObjects.clear();
			for (T filterableObject : filterableObjects) {
				// field can be null
				if (filterableObject.getFilterableField() != null) {
					// A field shorter than the query cannot contain it, so it is skipped before
					// lowercasing; e.g. the query "roof" never matches "ro".
					if (textlength <= filterableObject.getFilterableField().length()) {
						/**
						 * Had to do this in case s is null.
						 */
						if (s != null) {
							if (filterableObject.getFilterableField().toLowerCase().contains(s.toString().toLowerCase())) {
								tempFilterableObjects.add(filterableObject);
							}
						}
					}
				}
			}
			if (afterSearchListView != null) {
				if (afterSearchListView.getVisibility() == View.VISIBLE) {
					afterSearchAdapter.notifyDataSetChanged();
				} else {
					// On the first non-empty query the adapter is attached here; later queries
					// only notify it while this view stays visible.
					afterSearchListView.setVisibility(View.VISIBLE);
					afterSearchListView.setAdapter(afterSearchAdapter);
					initialListView.setVisibility(View.GONE);
					afterSearchAdapter.notifyDataSetChanged();
				}
			}
			searchEditText.requestFocus();
		} else {
			// Empty text returns to initialListView only when the results view is showing, so
			// nothing changes if no search was started.
			if (afterSearchListView != null) {
				if (afterSearchListView.getVisibility() == View.VISIBLE) {
					afterSearchListView.setVisibility(View.GONE);
					initialListView.setVisibility(View.VISIBLE);
					searchEditText.requestFocus();
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		searchEditText.setPadding(5, 5, 5, 5);
		// Returning false lets the EditText still handle the touch, so focus and cursor placement
		// keep working after the padding shrinks.
		return false;
	}

	public EditText getSearchEditText() {
		return searchEditText;
	}
	
	public void setFilterableList(List<T> vendorList) {
		// Only the source list is replaced; the visible results stay as they are until
		// reloadSearch runs.
		filterableObjects = vendorList;
	}

}
