/*
 * Edits the current open task's due date, repeat interval and preferred vendor. Pickers report
 * back by local broadcast, and the received date and frequency are kept in pending fields that
 * refreshDetails shows in place of the task's own values. Saving copies the pending values into
 * the task and sends the edit request. On success it stores the task and finishes the host
 * activity with RESULT_OK. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.reminders;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.businessobjects.ReminderOperationBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.entities.Category;
import com.meltaza.homekeepruserapp.datamodels.entities.Task;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnEditReminderDetailsListener;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;

import java.util.Calendar;
import java.util.List;

public class EditReminderFragment extends BaseFragment implements View.OnClickListener, OnEditReminderDetailsListener {

    private static final String FRAGMENT_TAG = "EditReminderFragment";
    private EditText dueOnEditText;
    private TextView preferredVendorTextView;
    private EditText frequencyEditText;
    private Calendar selectedDateCalendar;
    private String selectedFrequency;
    private String selectedMonthDayYearFormattedDateString;
    private Task currentTask;
    private ReminderOperationBusinessObject reminderOperationBusinessObject;
    /**
     * A date extra takes priority; otherwise a frequency extra is read as a String. Any other
     * received action, such as the vendor-list dismissal, only refreshes the display, which
     * re-reads the open task and so shows a vendor set on it elsewhere.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getSerializableExtra(DatePickerFragment.SELECTED_DATE_INTENT_KEY) != null) {
                setSelectedDateReminderDetails((Calendar) intent.getSerializableExtra(DatePickerFragment.SELECTED_DATE_INTENT_KEY));
            } else if (intent.getSerializableExtra("SELECTED_FREQUENCY_INTENT_KEY") != null) {
                selectedFrequency = intent.getStringExtra("SELECTED_FREQUENCY_INTENT_KEY");
            }
            refreshDetails();
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(DatePickerFragment.DIALOG_DISMISSED_INTENT_KEY);
        filter.addAction("VENDOR_LIST_DISMISS_EVENT");
        // Stays registered for the fragment's whole life and is paired with the unregister in
        // onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, filter);
        this.reminderOperationBusinessObject = new ReminderOperationBusinessObject(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        currentTask = ApplicationDataManager.getInstance().getCurrentOpenTask();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        final LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();

        // Without a logged-in user the app restarts and none of the views are bound.
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            dueOnEditText = (EditText) view.findViewById(R.id.due_on_edit_text);
            dueOnEditText.setOnClickListener(this);
            frequencyEditText = (EditText) view.findViewById(R.id.frequency_edit_text);
            frequencyEditText.setOnClickListener(this);
            LinearLayout setPreferredVendorLayout = (LinearLayout) view.findViewById(R.id.set_preferred_vendor_container);
            // The vendor row is inflated without a parent and added to the container; taps are
            // handled on the container, not on the row.
            RelativeLayout vendor_item = (RelativeLayout) inflater.inflate(R.layout.userapp_set_preferred_vendor_item, null);
            preferredVendorTextView = (TextView) vendor_item.findViewById(R.id.vendor_name_text_view);
            setPreferredVendorLayout.addView(vendor_item);
            setPreferredVendorLayout.setOnClickListener(this);
            Button saveTaskButton = (Button) view.findViewById(R.id.save_task_button);
            saveTaskButton.setOnClickListener(this);
            refreshDetails();
        }
        return view;
    }
    
	/**
	 * Pending values win over the task's saved ones. The vendor name is written only when the task
	 * has a vendor; otherwise the text view keeps what it showed before.
	 */
	protected void refreshDetails() {
		currentTask = ApplicationDataManager.getInstance().getCurrentOpenTask();    	
        dueOnEditText.setText(selectedMonthDayYearFormattedDateString != null ? selectedMonthDayYearFormattedDateString : currentTask.getMonthDayYearFormattedDateString());
        final String frequencyString = getActivity().getString(R.string.frequency_text);
        // The frequency_text resource is used as a format string filled with the pending frequency
        // string or the task's repeat interval.
        frequencyEditText.setText(String.format(frequencyString, selectedFrequency != null ? selectedFrequency : currentTask.getRepeatInterval()));
        Vendor currentPreferredVendor = currentTask.getVendor();
		if(currentPreferredVendor != null){
			preferredVendorTextView.setText(currentPreferredVendor.getName());
        }
	}

	/**
	 * Only records the choice; the task itself changes when the user saves.
	 */
	private void setSelectedDateReminderDetails(Calendar selectedDate) {
        selectedDateCalendar = selectedDate;
        selectedMonthDayYearFormattedDateString = com.meltaza.homekeepruserapp.utils.Utils.getMonthDayFormattedString(selectedDateCalendar);
    }

	@Override
	public int getLayoutResourceId() {
		return R.layout.userapp_edit_reminder_layout;
	}

	@Override
	public int getTitleResourceId() {
		return R.string.edit_reminder_text;
	}

	@Override
	public String getTitleText(){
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
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.due_on_edit_text:
			// Both pickers are dialog fragments whose results come back through mMessageReceiver,
			// not as a return value.
			DialogFragment picker = new DatePickerFragment();
			picker.show(getFragmentManager(), "datePicker");
			break;
		case R.id.frequency_edit_text:
			FrequencyPickerFragment pickerFragment = new FrequencyPickerFragment();
			pickerFragment.show(getFragmentManager(), "frequencyPicker");
			break;
		case R.id.set_preferred_vendor_container:
			openSelectedTaskVendorListFragment();
			break;
		case R.id.save_task_button:
			// The tracked data is taken from the task before the pending date and frequency are
			// copied into it.
			getTracker().trackEvent("USERAPP_IN_PROAPP_REMINDERS_EDIT_ANDROID", "User_Edited_Task",
					getTracker().getUserDetailsPlusReminderData(currentTask));
			sendUpdateReminderDetailsRequest();
			
			break;
		default:
			break;
		}
	}

	/**
	 * With no vendors for the task, the user is asked for a vendor. With vendors and a category,
	 * the vendor list opens in selection mode unless the matching category's minimum alert equals
	 * 1, in which case the ask-for-vendor dialog appears instead. If no matching category is
	 * found, the list still opens. With vendors but no category, nothing happens.
	 */
	private void openSelectedTaskVendorListFragment() {
		List<Vendor> vendors = com.meltaza.homekeepruserapp.utils.Utils.getVendorsForTask(currentTask);
		if (vendors == null || vendors.isEmpty()) {
			com.meltaza.homekeepruserapp.utils.Utils.showAskForVendorDialog(currentTask.getCategory(), getActivity());
		} else if(currentTask.getCategory()!=null) {
			boolean minAlertChecked = true;
			if (currentTask.getCategory()!=null) {
				Category category = com.meltaza.homekeepruserapp.utils.Utils.getMostCommonOrAvailableCategoryById(currentTask.getCategory().getId(), currentTask.getCategory().getName());
				if (category != null) {
					minAlertChecked = category.getMinAlert() == 1 ? false : true;
				}
			}
			if (minAlertChecked) {
				Bundle args = new Bundle();
				args.putString("CATEGORY_ID_KEY", currentTask.getCategory().getId());
				args.putString("CATEGORY_NAME_KEY", currentTask.getCategory().getName());
				args.putBoolean("SELECT_VENDOR_EVENT_KEY", true);
				args.putBoolean("IS_EDIT_REMINDER_KEY", true);
				final VendorListFragment vendorListFragment = new VendorListFragment();
				vendorListFragment.setArguments(args);
				((BaseActivity) getActivity()).goToView(vendorListFragment);
			} else {
				com.meltaza.homekeepruserapp.utils.Utils.showAskForVendorDialog(currentTask.getCategory(), getActivity());
			}
		}
	}

	/**
	 * The vendor is read before the pending values are applied, which do not touch it. A task
	 * without a vendor sends an empty vendor id, and this fragment receives the result callback.
	 */
	private void sendUpdateReminderDetailsRequest() {
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
		Vendor vendor = currentTask.getVendor();
		updateCurrentTaskWithSelectedValues();
		String vendorId = vendor != null ? vendor.getId() : "";
		reminderOperationBusinessObject.editReminderDetails(vendorId, currentTask.getDueDate(), String.valueOf(currentTask.getRepeatInterval()),
				currentTask.isCompleted(), currentTask.getId(), this);
	}
	
	private void updateCurrentTaskWithSelectedValues() {
		if(selectedDateCalendar != null){
    		currentTask.setDueDateCalendar(selectedDateCalendar);
    	}
		if(selectedFrequency != null){
    		// selectedFrequency must hold a decimal integer, because Integer.valueOf throws
    		// NumberFormatException on anything else.
    		currentTask.setRepeatInterval(Integer.valueOf(selectedFrequency));
    	}
		refreshDetails();
	}

	@Override
	public void onEditReminderDetailsSuccess() {
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		// Without a current task, only the finished action is sent and the screen stays open.
		if (currentTask != null) {
			ApplicationDataManager.getInstance().updateCurrentTaskDetails(currentTask);
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	@Override
	public void onEditReminderDetailsError(String errorMessage) {
		// The business object has already sent ACTION_BUSINESS_OPERATION_FINISHED.
		Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onDestroy() {
		// Undoes the registration from onCreate so the receiver does not outlive the fragment.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@Override
	public boolean hasSpecificCancelAction() {
		return false;
	}

	@Override
	public void executeSpecificCancelAction() {
	}


    @Override
    public boolean isAddPropertyActionVisible() {
        return false;
    }
}
