/*
 * Lets a logged-in user type a new appliance category name, submit it to the server, and return to
 * the previous screen with the resulting category id stored in ApplicationDataManager. onCreate
 * clears that stored id, so a later reader sees null unless a submission succeeded or the name
 * matched an existing cached category. Submitting, by button or by the keyboard's done action,
 * broadcasts a started intent and calls ReminderOperationBusinessObject.addNewCategory. On an
 * AddCategoryResponse the category list is reloaded through ApplianceReceiptRequestModel, and its
 * completion callback closes the screen. Each path that calls goBackAction sends the finished
 * broadcast first.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.appliances;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.businessobjects.ApplianceReceiptRequestModel;
import com.meltaza.homekeepruserapp.businessobjects.ReminderOperationBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.response.AddCategoryResponse;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGenericListener;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.utils.Utils;

public class AddCategoryFragment extends BaseFragment implements
		ApplianceReceiptRequestModel.OnReceiptAppliancesDataListener {

	/**
	 * Created in onCreate; used both to send the new category and as the data source handed to
	 * ApplianceReceiptRequestModel for the reload.
	 */
	private ReminderOperationBusinessObject reminderOperationBusinessObject;
	private View submitCategoryButton;
	private EditText categoryEditText;
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.add_category_layout;
	}

	@Override
	public int getTitleResourceId() {
		return R.string.add_category;
	}

	@Override
	public String getTitleText() {
		return null;
	}

	@Override
	public BaseFragment getNextContentFragment() {
		return null;
	}

	@Override
	public boolean isActionRightEnabled() {
		return false;
	}

	@Override
	public int getActionRightLabelResourceId() {
		return 0;
	}

	@Override
	public boolean isActionLeftCancel() {
		return false;
	}

	@Override
	public boolean hasSpecificCancelAction() {
		return false;
	}

	@Override
	public void executeSpecificCancelAction() {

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
		return true;
	}

	@Override
	public BaseFragment getRightActionView() {
		return null;
	}

	@Override
	public String getFragmentTag() {
		return getClass().getName();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The mode is set on the activity's window, so it stays in effect for whatever that window
		// shows after this fragment.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		reminderOperationBusinessObject = new ReminderOperationBusinessObject(getActivity());
		
		// Clears any id left from an earlier visit so it is not mistaken for this visit's result.
		ApplicationDataManager.getInstance().setAddedApplianceCategory(null);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		
		LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
		
		// When no user is logged in the app restarts and the views and listeners are never bound,
		// so submitData cannot be reached from this instance.
		if(loginResponse == null)
		{
			Utils.restartApp(getActivity());
		}
		else {
			
			submitCategoryButton = view.findViewById(R.id.submit_category_button);
			categoryEditText = (EditText) view.findViewById(R.id.category_name);
			
			submitCategoryButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					submitData();		
				}
			});
			
			categoryEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // 6 is the IME "done" action
                    if(actionId == EditorInfo.IME_ACTION_DONE) {
                    	submitData();
                    }
					// Returning false leaves the action unconsumed, so the system's default
					// handling still runs after submitData.
					return false;
				}
			});
			
		}
		
		return view;
	
	}
	
	private void submitData(){
		
		// Only an empty field is rejected; a name of spaces is sent as typed.
		if(categoryEditText.getText().length()==0){
			Toast.makeText(getActivity(), "Category name cannot be empty", Toast.LENGTH_SHORT).show();
		}else{
			// Paired with a finished broadcast on success, on a matched existing category, and on
			// a reported failure while the fragment is still attached.
			getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
			
			// Captured as final so onFail can compare cached category names against exactly what
			// was sent.
			final String category = categoryEditText.getText().toString();
			
			reminderOperationBusinessObject.addNewCategory(category, new OnGenericListener() {
				
			@Override
				public void onSuccess(ServerResponseData serverResponseData) {
					
					// For an AddCategoryResponse the finished broadcast and navigation are left to
					// onReceiptAppliacesDataListenerFinished after the reload; any other response
					// closes at once, or does nothing if the fragment has been detached.
					if (serverResponseData instanceof AddCategoryResponse) {
						ApplicationDataManager.getInstance().setAddedApplianceCategory(((AddCategoryResponse) serverResponseData).getCategory().getId());
						
						getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID", "User_Add_New_Category_Submit", getTracker().getUsersDetailsStringAndApplianceCategory((AddCategoryResponse) serverResponseData));
						
						new ApplianceReceiptRequestModel(reminderOperationBusinessObject, AddCategoryFragment.this).getApplianceCategories(false);
					} else if (getActivity() != null) {
						getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
						((BaseActivity) getActivity()).goBackAction();
					}
						
				}
				

				@Override
				public void onFail(String errorMessage) {
					
					// the category may already exist; if so, select it instead of failing
					try{	
						// Matching is exact and case-sensitive against either name_singular or
						// name, so typing "Fridge" matches a cached category whose name_singular
						// is "Fridge" but not one named "fridge". The first match wins and closes
						// the screen with that category's id.
						for(int i=0;i<ApplicationDataManager.getInstance().getApplianceCategoriesResponseData().getApplianceCategories().size();i++){
							
							if(ApplicationDataManager.getInstance().getApplianceCategoriesResponseData().getApplianceCategories().get(i).getName_singular().equals(category)
									||ApplicationDataManager.getInstance().getApplianceCategoriesResponseData().getApplianceCategories().get(i).getName().equals(category))
							{
								final String id = ApplicationDataManager.getInstance().getApplianceCategoriesResponseData().getApplianceCategories().get(i).getId();
								
								ApplicationDataManager.getInstance().setAddedApplianceCategory(id);
		
								getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
								((BaseActivity) getActivity()).goBackAction();
								
								return;
							}
							
						}
					}catch(Exception ex){
						
					}
					
					// Reached when no cached category matched or the scan threw, for example when
					// no category data is cached; the empty catch hides that exception. A detached
					// fragment gets neither toast nor broadcast.
					if (getActivity() == null) {
						return;
					}
					Toast.makeText(getActivity(), "An error occurred while adding the category", Toast.LENGTH_SHORT).show();
					// The screen stays open after the finished broadcast, so the user can change
					// the name and submit again.
					getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
					
				}
			});
		}
		
	}

	@Override
	public void executeSpecificBackAction() {
		
	}

	@Override
	public boolean hasSpecificBackAction() {
		return false;
	}

	
	@Override
	public void onReceiptAppliacesDataListenerFinished() {
		// Runs when the category reload started in onSuccess completes; a detached fragment skips
		// the broadcast and navigation.
		if (getActivity() == null) {
			return;
		}
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		((BaseActivity) getActivity()).goBackAction();
	}

	@Override
	public boolean isAddPropertyActionVisible() {
		return false;
	}
	
}
