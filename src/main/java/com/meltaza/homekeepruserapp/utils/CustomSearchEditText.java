package com.meltaza.homekeepruserapp.utils;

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

/**
 * Search box that filters filterableObjects into tempFilterableObjects and shows
 * afterSearchListView in place of initialListView while the text is non-empty.
 */
public class CustomSearchEditText<T extends Filterable> extends LinearLayout
		implements TextWatcher, View.OnTouchListener {

	private List<T> tempFilterableObjects;
	private List<T> filterableObjects;
	private EditText searchEditText;
	private ListView initialListView;
	private ListView afterSearchListView;
	private BaseAdapter afterSearchAdapter;

	private static final int MDPI_VALUE = 165;
	private static final int HDPI_VALUE = 150;
	private static final int XHDPI_VALUE = 250;
	private static final int XXHDPI_VALUE = 379;
	private static final float MDPI_DENSITY = 1.0f;
	private static final float HDPI_DENSITY = 1.5f;
	private static final float XHDPI_DENSITY = 2.0f;
	private static final float XXHDPI_DENSITY = 3.0f;

	/**
	 * Create a view for holding the search view
	 * 
	 * @param context
	 *            the context in which this view is holded
	 * @param filterableArrayList
	 *            the initial complete list
	 * @param tempFilterableObjects
	 *            the filtered list
	 * @param initialListView
	 *            the initial list view
	 * @param afterSearchListView
	 *            this list view will be shown after searching
	 * @param afterSearchAdapter
	 *            the search adapter
	 */
	public CustomSearchEditText(Context context,
			List<T> filterableArrayList, List<T> tempFilterableObjects,
			ListView initialListView, ListView afterSearchListView,
			BaseAdapter afterSearchAdapter) {
		super(context);
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View searchBar = inflater.inflate(R.layout.search_bar_item, this);
		this.tempFilterableObjects = tempFilterableObjects;
		this.filterableObjects = filterableArrayList;
		this.initialListView = initialListView;
		this.afterSearchAdapter = afterSearchAdapter;
		this.afterSearchListView = afterSearchListView;
		searchEditText = (EditText) searchBar.findViewById(R.id.search_edit_text);
		searchEditText.addTextChangedListener(this);
		searchEditText.setOnTouchListener(this);
		searchEditText.setSingleLine(true);
		searchEditText.setPadding(getLeftPaddingValue(), 5, 5, 5);
	}

	/**
	 * Clear the search text and release the search data
	 */
	public void clearSearch() {
		// The text is cleared before the references are dropped, because clearing fires
		// onTextChanged with empty text, which still needs the list views to switch back. Call
		// reloadData before text is typed again, since filtering dereferences these lists.
		searchEditText.getText().clear();
		searchEditText.setPadding(getLeftPaddingValue(), 5, 5, 5);
		tempFilterableObjects = null;
		this.filterableObjects = null;
		this.initialListView = null;
		this.afterSearchAdapter = null;
		this.afterSearchListView = null;
	}

	/**
	 * Get the left padding of edit text depending on the density of the screen
	 * 
	 * @return padding of the search view
	 */
	private int getLeftPaddingValue() {
		int leftPadding = 5;
		// Only an exact density match changes the value; any other density, such as 2.625 or 4.0,
		// keeps the 5 pixel default. The values are raw pixels and are not scaled again.
		if (getResources().getDisplayMetrics().density == MDPI_DENSITY)
			leftPadding = MDPI_VALUE;
		else if (getResources().getDisplayMetrics().density == HDPI_DENSITY)
			leftPadding = HDPI_VALUE;
		else if (getResources().getDisplayMetrics().density == XHDPI_DENSITY)
			leftPadding = XHDPI_VALUE;
		else if (getResources().getDisplayMetrics().density == XXHDPI_DENSITY)
			leftPadding = XXHDPI_VALUE;
		return leftPadding;
	}

	/**
	 * Reload data in the search view
	 * 
	 * @param filterableArrayList
	 *            the initial complete list
	 * @param tempFilterableObjects
	 *            the filtered list
	 * @param initialListView
	 *            the initial list view
	 * @param afterSearchListView
	 *            this list view will be shown after searching
	 * @param afterSearchAdapter
	 *            the search adapter
	 */
	public void reloadData(List<T> filterableArrayList,
			List<T> tempFilterableObjects, ListView initialListView,
			ListView afterSearchListView, BaseAdapter afterSearchAdapter) {
		this.tempFilterableObjects = tempFilterableObjects;
		this.filterableObjects = filterableArrayList;
		this.initialListView = initialListView;
		this.afterSearchAdapter = afterSearchAdapter;
		this.afterSearchListView = afterSearchListView;
	}

	/**
	 * Callback before the text is changed
	 * 
	 * @param s
	 *            the displayed text in the edit text field
	 * @param start
	 *            start of the text
	 * @param count
	 *            count of the text
	 * @param after
	 *            length of the new text
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Do Nothing
	}

	/**
	 * Callback of text changed
	 * 
	 * @param s
	 *            the displayed text in the edit text field
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int textlength = s.length();
		if (textlength != 0) {
			searchEditText.setPadding(5, 5, 5, 5);
			// The caller's filtered list is changed in place, so it must be the list
			// afterSearchAdapter reads; notifyDataSetChanged alone is then enough to refresh it.
			tempFilterableObjects.clear();
			for (T filterable : filterableObjects) {
				// A field shorter than the query cannot contain it, so the length test only saves
				// work. Matching is a case-insensitive substring test, so "pl" matches "Plumber".
				// getFilterableField must not return null.
				if (textlength <= filterable.getFilterableField().length()) {
					if (filterable.getFilterableField().toLowerCase()
							.contains(s.toString().toLowerCase()))
						tempFilterableObjects.add(filterable);
				}
			}
			// Without an after-search list, the filtered list is still rebuilt but nothing is
			// shown.
			if (afterSearchListView != null) {
				if (afterSearchListView.getVisibility() == View.VISIBLE) {
					afterSearchAdapter.notifyDataSetChanged();
				} else {
					// On the first non-empty text, show the search list, hide the initial one and
					// attach the adapter.
					afterSearchListView.setVisibility(View.VISIBLE);
					initialListView.setVisibility(View.GONE);
					afterSearchAdapter.notifyDataSetChanged();
					afterSearchListView.setAdapter(afterSearchAdapter);
				}
			}
			searchEditText.requestFocus();
		} else {
			// Swaps back only when the search list is showing, so repeated empty callbacks do
			// nothing.
			if (afterSearchListView != null && afterSearchListView.getVisibility() == View.VISIBLE) {
				afterSearchListView.setVisibility(View.GONE);
				initialListView.setVisibility(View.VISIBLE);
				searchEditText.requestFocus();
			}
		}
	}

	/**
	 * Callback after the text is changed
	 * 
	 * @param s
	 *            the displayed text in the edit text field
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Do Nothing
	}

	/**
	 * Callback on touching the search view
	 * 
	 * @param v
	 *            the search view
	 * @param event
	 *            the motion event
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the EditText still handle the touch for focus and cursor placement.
		searchEditText.setPadding(5, 5, 5, 5);
		return false;
	}

	public void reloadSearch() {
		// Setting the text to itself fires the watcher, which reruns the filter over the data
		// given to reloadData.
		searchEditText.setText(searchEditText.getText());
	}

}
