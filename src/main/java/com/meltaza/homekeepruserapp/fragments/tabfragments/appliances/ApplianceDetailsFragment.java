/*
 * Shows one appliance read-only: brand, model, categories, serial, price, purchase date,
 * installer, notes, manual link and uploaded photo. retrieveArgumentsData reads an Appliance and a
 * category name from the arguments and swaps the appliance for the entry with the same id in
 * ApplicationDataManager's cached appliance list. setData then fills the views and attaches click
 * handlers for the vendor screen, the manual URL and, through a layout listener, the full-screen
 * photo. The right action opens AddApplianceActivity; when the shared applianceEdited flag is set
 * on return, onResume reloads the appliance, refills the views and registers the image listener
 * again. setData clears that flag, so each edit triggers one refresh.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.appliances;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.ImageResourceHelper;
import com.meltaza.homekeepruserapp.activities.AddApplianceActivity;
import com.meltaza.homekeepruserapp.activities.VendorDetailsHomeActivity;
import com.meltaza.homekeepruserapp.datamodels.entities.Appliance;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceCategory;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserDetailsResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.utils.Utils;
import com.meltaza.homekeepruserapp.utils.gallery.FullScreenImageActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ApplianceDetailsFragment extends BaseFragment {
	
	private static final String FRAGMENT_TAG = "ApplianceDetailsFragment";
	
	/**
	 * APPLIANCE_KEY carries a Serializable Appliance and CATEGORY_KEY a plain string that is only
	 * used to build the title.
	 */
	public static final String APPLIANCE_KEY = "APPLIANCE_KEY";
	public static final String CATEGORY_KEY = "CATEGORY_KEY";

	private Appliance appliance;
	private String category;
	
	private TextView titleText;
	private TextView brandText;
	private TextView modelText;
	private TextView categoryText;
	private TextView serialText;
	private TextView priceText;
	private TextView dateBought;
	private TextView relatedBusiness;
	private TextView notes;
	private ImageView image;
	private ImageView pdfIcon;
	private View imageContainer;
	private View relatedBusinessContainer;
	/**
	 * Kept so onResume can register the same listener again after an edit; it stays null when
	 * onCreateView took the restart branch, and onResume checks for that.
	 */
	private View.OnLayoutChangeListener imageLayoutListener;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container,
				savedInstanceState);
		
		LoginResponse loginResponse = ApplicationDataManager.getInstance()
				.getLoggedUser();
		
		if(loginResponse == null)
		{
			Utils.restartApp(getActivity());
		}
		else	
		{

			// Order matters: views must be bound before setData writes them, and the appliance
			// must be loaded before setData and the layout listener read it.
			initView(view);
			
			retrieveArgumentsData();

			setData();
			
			// load the image only once the view has been measured
			image.addOnLayoutChangeListener(imageLayoutListener = new View.OnLayoutChangeListener() {
				
				@Override public void onLayoutChange(View v, int left, int top, int right, int bottom,
						int oldLeft, int oldTop, int oldRight, int oldBottom) {
					// Width is 0 until the first layout pass. The listener removes itself only
					// after a positive width, so the image loads once per registration; onResume
					// registers it again after an edit.
					if (image.getWidth() > 0) {
						// Without an uploaded image the whole container is hidden; onResume makes
						// it visible again before re-registering, so an image added during an edit
						// can appear.
						if (appliance.getUploaded_image() != null && !appliance.getUploaded_image().isEmpty()){
							
							ImageResourceHelper.getInstance(getActivity()).loadImageSkipMemoryCache(appliance.getUploaded_image(), image);
									
							image.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
									getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID", "User_Click_Photo_of_ID_Tag", getTracker().getUsersDetailsStringAppliance(appliance));
									
									Intent intent = new Intent(getActivity(),
											FullScreenImageActivity.class);
									intent.putExtra(
											FullScreenImageActivity.KEY_IMAGE_URL,
											ApplianceDetailsFragment.this.appliance.getUploaded_image());
									// The title joins brand and model with a space, e.g. brand
									// "Acme" and model "X100" give "Acme X100".
									intent.putExtra(
											FullScreenImageActivity.KEY_IMAGE_TITLE,
											ApplianceDetailsFragment.this.appliance.getBrand() + " " + ApplianceDetailsFragment.this.appliance.getModel());
									
									
									startActivity(intent);
	
								}
							});
								
						} else {
							imageContainer.setVisibility(View.GONE);
						}
						image.removeOnLayoutChangeListener(this);
					}
				}
			});
			
		}
		return view;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.userapp_appliance_details_fragment;
	}

	@Override
	public int getTitleResourceId() {
		return 0;
	}

	@Override
	public String getTitleText() {
		
		// Reads the arguments itself so the title does not depend on onCreateView having run
		// first.
		retrieveArgumentsData();
		
		final UserDetailsResponse userDetailsResponse = ApplicationDataManager
				.getInstance().getLoggedUserDetails();

		String title = "";

		if (userDetailsResponse != null) {
			// With a first name "Sam" and category "Fridge" the title is "Sam's Fridge"; with user
			// details but no category it is "Sam's ". Only when both are missing does the default
			// text appear.
			title += userDetailsResponse.getFirstName() + "'s ";
		}

		if (this.category != null) {
			title += this.category;
		}

		if (title.isEmpty()) {
			title = "Appliance Details";
		}

		return title;
	}

	@Override
	public BaseFragment getNextContentFragment() {
		return null;
	}

	@Override
	public boolean isActionRightEnabled() {
		return true;
	}

	@Override
	public int getActionRightLabelResourceId() {
		return R.string.edit;
	}

	@Override
	public boolean isActionLeftCancel() {
		return false;
	}

	@Override
	public boolean isActionLeftEnabled() {
		return true;
	}

	@Override
	public boolean isHomeActionBar() {
		return false;
	}

	@Override
	public boolean needAddContentFragment() {
		return false;
	}

	private void retrieveArgumentsData() {
		if (getArguments() != null) {
			// The argument copy mainly supplies an id; setApplianceFromBackingData replaces it
			// with the cached entry when one matches and otherwise keeps the argument copy.
			if (getArguments().containsKey(APPLIANCE_KEY)) {
				final Appliance appliance = (Appliance) getArguments()
						.getSerializable(APPLIANCE_KEY);
				this.appliance = appliance;
				setApplianceFromBackingData();
			}
			if (getArguments().containsKey(CATEGORY_KEY)) {
				this.category = getArguments().getString(CATEGORY_KEY);
			}
		}
	}

	@Override
	public BaseFragment getRightActionView() {
		
		// Always returns null; opening the edit screen is done here as a side effect.
		getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID", "User_Edit_Appliance", getTracker().getUsersDetailsStringAppliance(appliance));
		
		final Intent startNewVendorActivity = new Intent(getActivity(),
				AddApplianceActivity.class);
		// appliance may be the cached instance, so clearing its installer's JSON elements before
		// it is serialized into the intent also changes the cached list.
		if (appliance.getInstalled_by() != null) {
			appliance.getInstalled_by().clearJsonElements();
		}
		
		startNewVendorActivity.putExtra("KEY_APPLIANCE",
				appliance);
		startActivity(startNewVendorActivity);
		return null;
	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public boolean hasSpecificBackAction() {
		return false;
	}

	@Override
	public void executeSpecificBackAction() {
	}

	@Override
	public boolean hasSpecificCancelAction() {
		return false;
	}

	@Override
	public void executeSpecificCancelAction() {

	}

	
	private void setData(){
		
		brandText.setText(appliance.getBrand());
		modelText.setText(appliance.getModel());
		
		String categories =""; 
		
		// Joins singular names with ", " and skips the separator after the last item by comparing
		// the index with size-1, e.g. "Oven" and "Range" give "Oven, Range".
		if(appliance.getCategories() != null && !appliance.getCategories().isEmpty()){
			int i=0;
			for(ApplianceCategory applianceCategory : appliance.getCategories()){
				categories += applianceCategory.getName_singular();
	
				if(i!=appliance.getCategories().size()-1){
					categories +=", ";
				}
				i++;
			}
		}
		
		categoryText.setText(categories);
				
		serialText.setText(appliance.getSerial_number() != null ? appliance.getSerial_number() : "");
		
		// The stored price is parsed and reformatted by Utils before "$" is prefixed; a null or
		// empty price shows nothing.
		priceText.setText(appliance.getPrice()!= null && !appliance.getPrice().isEmpty() ? "$"+Utils.toFormattedPriceFromInt(Utils.parseFormattedPrice(appliance.getPrice())) : "");
		
		// Converts the "yyyy-MM-dd" form to "MMM dd, yyyy"; if parsing fails the view is set to an
		// empty string, and when no date is present the view is not touched.
		if(appliance.getDate_purchased() != null && !appliance.getDate_purchased().isEmpty()){
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String date_purchased ="";
			Date date;
			try {
				date = sdf.parse(appliance.getDate_purchased());
				SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
				date_purchased = df.format(date);
			} catch (ParseException e) {
			}	
			dateBought.setText(date_purchased);
		}
		
		relatedBusiness.setText((appliance.getInstalled_by() != null && appliance.getInstalled_by().getName() != null) ? appliance.getInstalled_by().getName() :  "");
		
		
		// The installer row is clickable only when the installer has a non-empty id and its name
		// is not "TBA".
		if (appliance.getInstalled_by() != null && appliance.getInstalled_by().getId() != null
				&& !appliance.getInstalled_by().getId().isEmpty() && !"TBA".equals(appliance.getInstalled_by().getName())) {
			
				relatedBusinessContainer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID", "User_View_Vendor", getTracker().getUsersDetailsStringApplianceAndVendor(appliance.getInstalled_by(), appliance));
						
						final Intent startNewVendorActivity = new Intent(getActivity(),
								VendorDetailsHomeActivity.class);
						
						startNewVendorActivity.putExtra("VENDOR_KEY",
								appliance.getInstalled_by().getId());
						
						startNewVendorActivity.putExtra("HERE_FROM_VENDOR_DETAILS", "USERAPP_IN_PROAPP_APPLIANCES_ANDROID");
						
						// Any exception from clearing the installer's JSON elements is ignored, so
						// the vendor screen still opens.
						try{
							appliance.getInstalled_by().clearJsonElements();
						}catch(Exception ex){}
						
						startNewVendorActivity.putExtra("KEY_APPLIANCE", appliance);
						
						startNewVendorActivity.putExtra("IS_FROM_APPLIANCE_OR_RECEIPT", true);
						
						startActivity(startNewVendorActivity);
					}
				});
		}
		
		

	
		notes.setText(appliance.getNotes()!=null ? appliance.getNotes() : "");
		
	
		// A null or empty manual shows the pending title and hides the icon; otherwise ACTION_VIEW
		// on the parsed URL lets the system choose the app that opens it.
		if(appliance.getManual() == null || appliance.getManual().isEmpty()){
			titleText.setText("Appliance Manual - Upload Pending");
			pdfIcon.setVisibility(View.GONE);
		}else{
			titleText.setText("Appliance Manual");
			pdfIcon.setVisibility(View.VISIBLE);
			pdfIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID", "User_View_Manual", getTracker().getUsersDetailsStringAppliance(appliance));
					
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appliance.getManual()));
					startActivity(browserIntent);
				}
			});
		}
		
		// Clearing the flag here keeps onResume from refreshing again until a later edit sets it.
		ApplicationDataManager.getInstance().setApplianceEdited(false);
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();

		// On the first resume after onCreateView the flag is already false because setData cleared
		// it, so the views are not filled twice.
		if (ApplicationDataManager.getInstance().isApplianceEdited()) {
			// With no appliance loaded yet the arguments are read again; otherwise the current
			// appliance is refreshed from the cache by its id.
			if(appliance == null){
				retrieveArgumentsData();
			}else
				setApplianceFromBackingData();
			
			setData();
			
			// Removing before adding prevents a double registration if the earlier one has not
			// removed itself yet, and requestLayout forces a layout pass so the listener fires.
			if (imageLayoutListener != null) {
				imageContainer.setVisibility(View.VISIBLE);
				image.removeOnLayoutChangeListener(imageLayoutListener);
				image.addOnLayoutChangeListener(imageLayoutListener);
				image.requestLayout();
			}
		}
	}
	

	// replace the appliance with the up-to-date copy from the cached appliance list
	private void setApplianceFromBackingData() {
		// If no cached appliance has the same id, or this appliance has no id, the current object
		// is kept unchanged.
		if (this.appliance != null && this.appliance.getId() != null) {

			ArrayList<Appliance> appliances = ApplicationDataManager
					.getInstance().getApplianceData().getAppliances();

			for (Appliance tempAppliance : appliances) {
				if (tempAppliance.getId().equals(this.appliance.getId())) {
					this.appliance = tempAppliance;
					break;
				}
			}
		}
	}

	@Override
	public boolean isAddPropertyActionVisible() {
		return false;
	}
	
	/**
	 * Binds every view field; setData and the image listener assume this has run first.
	 */
	private void initView(View view){
		titleText= (TextView) view.findViewById(R.id.titleText);
		brandText=(TextView) view.findViewById(R.id.brand_name);
		modelText=(TextView) view.findViewById(R.id.model_name);
		categoryText=(TextView) view.findViewById(R.id.category_name);
		serialText= (TextView) view.findViewById(R.id.serial_code);
		priceText=(TextView) view.findViewById(R.id.price_text);
		dateBought=(TextView) view.findViewById(R.id.date_text);
		relatedBusiness=(TextView) view.findViewById(R.id.related_text);
		notes= (TextView) view.findViewById(R.id.notes_text);
		image= (ImageView) view.findViewById(R.id.image);
		pdfIcon= (ImageView) view.findViewById(R.id.pdf_icon);
		imageContainer = view.findViewById(R.id.imageContainer);
		relatedBusinessContainer = view.findViewById(R.id.related_business_container);
	}
}
