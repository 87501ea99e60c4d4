/*
 * Binds a list of Location entities to rows that show a name and a radio-style image, and after
 * any tap leaves no other location selected. Tapping a row toggles that location, reports the
 * change to the OnLocationSelectedListener, clears every other selection and rebinds the list.
 * Long-pressing a row records its location and asks for confirmation. On yes,
 * UserOperationsBusinessObject.deleteLocation runs with this adapter as callback, and
 * onDeleteLocationSuccess removes the recorded location from the list.
 */
package com.meltaza.homekeeprproapp.fragments.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Location;
import com.meltaza.homekeeprproapp.datasource.listeners.OnDeleteLocationListener;
import com.meltaza.homekeeprproapp.listeners.OnLocationSelectedListener;

import java.util.List;

public class LocationListAdapter extends BaseAdapter implements OnDeleteLocationListener {
	private Context context;
	private List<Location> locations;
	
	private LayoutInflater mLayoutInflater;
	private UserOperationsBusinessObject userOperationsBusinessObject;
	private OnLocationSelectedListener onLocationSelectedListener;
	/**
	 * Location from the latest long-press; onDeleteLocationSuccess removes exactly this object, so
	 * it must still name the location whose deletion was confirmed.
	 */
	private Location deletedLocation;
	
	/**
	 * The list is kept by reference, so the removal in onDeleteLocationSuccess also changes the
	 * caller's list.
	 */
	public LocationListAdapter(List<Location> locations, Context context, OnLocationSelectedListener onLocationSelectedListener){
		this.context = context;
		this.locations = locations;
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		this.onLocationSelectedListener = onLocationSelectedListener;
		
		userOperationsBusinessObject = new UserOperationsBusinessObject(context);
	}
	
	public int getCount() {
		return locations.size();
	}

	public Location getItem(int position) {
		return locations.get(position);
	}
	
	/**
	 * Ids are plain positions, so every row after a removed location gets a new id.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Position and holder are final so the click listeners, created anew on every bind, refer to
	 * this row's location and image. The holder rides in the view's tag, so findViewById runs only
	 * when a row is first inflated.
	 */
	public View getView(final int position, View convertView, final ViewGroup parent) {		

		final ViewHolder holder;

		
		final Location location = getItem(position);
		final String locationName = location.getName();

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.location_item, null);
			holder.locationNameTextView = (TextView) convertView.findViewById(R.id.location_title);
			holder.selectionImageView = (ImageView) convertView.findViewById(R.id.selectionImageView);
			holder.listSeparator = (LinearLayout) convertView.findViewById(R.id.top_separator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Set on every bind because a recycled row may still show another location's radio state.
		holder.selectionImageView.setImageResource(location.isSelected()?R.drawable.radio_checked:R.drawable.radio_unchecked);
		
		holder.locationNameTextView.setText(locationName);
		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				showDeleteLocationDialog(location);
				// The dialog's buttons run later on the UI thread, so this assignment still
				// happens before the user can press yes.
				deletedLocation = location;
				return true;
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View arg0) {

				// Example: with locations A, B, C and A selected, tapping C selects C and calls
				// onLocationSelected(C), then the loop below clears A. Tapping C again unselects
				// it and leaves none selected.
				if(location.isSelected()){
					location.setSelected(false);
					holder.selectionImageView.setImageResource(R.drawable.radio_unchecked);
					onLocationSelectedListener.onLocationUnselected(location);
				}
				else{
					location.setSelected(true);
					holder.selectionImageView.setImageResource(R.drawable.radio_checked);
					onLocationSelectedListener.onLocationSelected(location);
				}

				// only one location may stay selected
				for(int i = 0; i < getCount(); i++){
					
					if(i != position){
						
						Location _location = getItem(i);
						
						if(_location.isSelected()){
							_location.setSelected(false);
						}
					}
				}
				// rebinds the visible rows so that each radio image follows its location's state
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		public TextView locationNameTextView;
		public ImageView selectionImageView;
		public LinearLayout listSeparator;
	}
	
	@Override
	public void onDeleteLocationSuccess() {

		// Removal goes by equals on Location. If deletedLocation is absent from the list, nothing
		// is removed, but the list is still rebound.
		locations.remove(deletedLocation);
		notifyDataSetChanged();
	}

	@Override
	public void onDeleteLocationError(String error) {
		
	}
	
    /**
     * The yes button only starts the deletion. The row disappears later, when the business object
     * calls onDeleteLocationSuccess on this adapter.
     */
    private void showDeleteLocationDialog(final Location location){
        
    	Dialog licenseDialog = new AlertDialog.Builder(context)
	    .setTitle(R.string.delte_location_text)
	    .setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {
	
	        public void onClick(DialogInterface dialog, int which) { 
	        
	        	userOperationsBusinessObject.deleteLocation(location, LocationListAdapter.this);
	        }
	    })
	
	    .setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {
	
	        public void onClick(DialogInterface dialog, int which) {
	
	            dialog.dismiss();
	        }
	
	    }).create();
	    
    	licenseDialog.show();
    }
}
