/*
 * Shows a category's vendors in a list, marking premium vendors and drawing a separator above the
 * first non-premium one. A tap either opens that vendor's details screen or sets the vendor on the
 * currently open task, depending on the showVendorDetails flag given to the constructor. A long
 * press on a vendor of type "user" offers deletion, which calls deleteVendor, then
 * getVendorsForAgent, and finally a delayed "ACTION_BUSINESS_OPERATION_FINISHED" broadcast.
 * Results come back through the listener interfaces this adapter implements. An optional
 * DeleteVendorListener is told once the vendor data has been refetched.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.reminders.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.TabInfo;
import com.meltaza.homekeepruserapp.businessobjects.ReminderOperationBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.Task;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datamodels.response.AgentVendorListResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnDeleteVendorListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnEditReminderDetailsListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetVendorsForAgentListener;
import com.meltaza.homekeepruserapp.fragments.tabfragments.directory.VendorDetailsHomeFragment;
import com.meltaza.homekeepruserapp.utils.FlurryUtility;
import com.meltaza.homekeepruserapp.utils.GAUtilsUser;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.util.List;

/**
 * Acts as the list adapter and as the callback for its own edit, delete and vendor-fetch requests,
 * so each request passes `this` as its listener.
 */
public class VendorsListAdapter extends BaseAdapter
        implements OnEditReminderDetailsListener, OnDeleteVendorListener, OnGetVendorsForAgentListener {

    /**
     * Cast to BaseTabBarActivity when opening vendor details, so in that mode it must be a tab bar
     * activity.
     */
    private BaseActivity parentActivity;

    //Adds Event
    private boolean isOpenFromTask;

    private LayoutInflater mLayoutInflater;
    private Context context;

    /**
     * Backs getCount, getItem and getView and is held as given; setVendors swaps it in place of
     * the list from the constructor.
     */
    private List<Vendor> vendors;

    private ReminderOperationBusinessObject reminderOperationBusinessObject;

    private String selectedCategory;
    /**
     * True means a tap opens the vendor details screen; false means a tap assigns the vendor to
     * the current open task.
     */
    private boolean showVendorDetails;

    /**
     * Not used by this adapter itself; it is passed to the details fragment under
     * "SHOW_SET_PREFERRED_SPECIALIST_KEY".
     */
    private boolean showSetPreferredSpecialist;

    /**
     * Set only in the constructor and stays null when every vendor is premium. setVendors leaves
     * it unchanged, so the separator keeps matching this vendor's id.
     */
    private Vendor firstUnpremiumVendor;

    public boolean isOpenFromTask() {
        return isOpenFromTask;
    }

    public void setIsOpenFromTask(boolean openFromTask) {
        isOpenFromTask = openFromTask;
    }

    public VendorsListAdapter(String categoryName, List<Vendor> vendors, Context context, BaseActivity parentActivity, boolean showVendorDetails, boolean showSetPreferredSpecialist) {
        this.selectedCategory = categoryName;
        this.vendors = vendors;
        this.context = context;
        this.parentActivity = parentActivity;

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showVendorDetails = showVendorDetails;
        this.showSetPreferredSpecialist = showSetPreferredSpecialist;

        this.reminderOperationBusinessObject = new ReminderOperationBusinessObject(context);

        // Remember the first non-premium vendor; a separator is shown above it
        boolean wasFirstUnpremium = false;
        // Stops at the first vendor whose isPremium is false. For [premium, premium, plain, plain]
        // it picks the third vendor; for an all-premium list no vendor is picked.
        for (Vendor vendor : vendors) {
            if (!wasFirstUnpremium) {
                if (!vendor.isPremium()) {
                    this.firstUnpremiumVendor = vendor;
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return vendors.size();
    }

    @Override
    public Vendor getItem(int position) {
        return vendors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids do not stay with a vendor after setVendors changes
        // the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Vendor vendor = getItem(position);
        String vendorName = vendor.getName();

        // True only for the row holding the first non-premium vendor, matched by id and not by
        // object identity.
        boolean isTopPremium = false;
        if (firstUnpremiumVendor != null) {
            if (firstUnpremiumVendor.getId().equals(vendor.getId())) {
                isTopPremium = true;
            }
        }
        // Inflates a new row and caches its child views in a ViewHolder; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.userapp_vendor_item_layout, null);

            holder.vendorNameTextView = (TextView) convertView.findViewById(R.id.vendor_name_text_view);
            holder.vendorPremiumImageView = (ImageView) convertView.findViewById(R.id.premium_image);
            holder.vendorPremiumSeparator = (LinearLayout) convertView.findViewById(R.id.premium_separator_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.vendorNameTextView.setText(vendorName);
        holder.vendorPremiumImageView.setVisibility(vendor.isPremium() ? View.VISIBLE : View.GONE);
        // The separator appears only above the first non-premium vendor and never on row 0. For
        // [premium, premium, plain] it shows on row 2; for [plain, ...] it stays hidden because
        // the row is at position 0.
        holder.vendorPremiumSeparator.setVisibility(position == 0 || !isTopPremium ? View.GONE : View.VISIBLE);

        // Click listeners are set again on every bind because rows are recycled, so each row's
        // closure must capture its current vendor.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showVendorDetails) {
                    FlurryUtility.logClientVendorFlurryEvent("Vendor_From_Category_View",
                            vendor.getId(), vendor.getContactName(), selectedCategory);
                    openSelectedVendorDetailsFragment(vendor);
                } else {
                    selectVendorAndUpdateTaskDetails(vendor);
                }
            }
        });

        // Only "user" vendors can be deleted. Other rows get a null long-click listener so a
        // recycled row doesn't keep a delete action from its earlier vendor.
        if (vendor.getVendorType().equalsIgnoreCase("user")) {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteLocationDialog(vendor);
                    return true;
                }
            });
        } else {
            convertView.setOnLongClickListener(null);
        }

        return convertView;
    }

    private void showDeleteLocationDialog(final Vendor vendor) {
        Dialog licenseDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.delete_vendor_text)
                .setMessage(R.string.delete_vendor_message)
                .setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID",
                                                "User_Vendor_Delete",
                                                getTracker().getUserDetailsPlusCategoryAndVendor(selectedCategory, vendor));
                        // Sent with context.sendBroadcast, not LocalBroadcastManager. Each path of
                        // the delete flow later sends "ACTION_BUSINESS_OPERATION_FINISHED".
                        VendorsListAdapter.this.context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
                        reminderOperationBusinessObject.deleteVendor(vendor, VendorsListAdapter.this);
                    }
                })
                .setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        licenseDialog.show();
    }

    @Override
    public void onDeleteVendorSuccess(ServerResponseData deleteVendorResponse) {
        // After a delete succeeds, fetches the agent's vendor list again with a null second
        // argument; the reply arrives in onGetVendorsForAgentSuccess or onGetVendorsForAgentError.
        reminderOperationBusinessObject.getVendorsForAgent(this, null);
    }

    @Override
    public void onDeleteVendorError(String errorMessage) {
        Toast.makeText(context, "Delete vendor error", Toast.LENGTH_SHORT).show();
        // The finished broadcast is posted 1000 ms later on the Handler of the thread running this
        // callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VendorsListAdapter.this.context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
            }
        }, 1000L);
    }

    @Override
    public void onGetVendorsForAgentSuccess(AgentVendorListResponse agentVendorListResponse) {
        // Saves the refetched vendors through Utils but does not change this adapter's list; a
        // caller can refresh the rows with setVendors.
        Utils.saveVendorsData(agentVendorListResponse);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VendorsListAdapter.this.context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
            }
        }, 1000L);

        // The listener is optional and is notified right away, before the delayed finished
        // broadcast is sent.
        if (listener != null) {
            listener.onVendorDeleted();
        }

    }

    @Override
    public void onGetVendorsForAgentError(String errorMessage) {
        // A failed refetch only ends the operation after the same 1000 ms delay, and no message is
        // shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VendorsListAdapter.this.context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
            }
        }, 1000L);
    }

    public void setVendors(List<Vendor> vendors) {
        this.vendors = vendors;
        notifyDataSetChanged();
    }

    //////////////////////
    // UI
    //////////////////////

    private void openSelectedVendorDetailsFragment(Vendor vendor) {
        // The task is read only for tracking here. The event category and payload depend on
        // isOpenFromTask: task and vendor when true, category and vendor name when false.
        Task task = ApplicationDataManager.getInstance().getCurrentOpenTask();
        //Adds Event
        if (isOpenFromTask) {
            getTracker().trackEvent("USERAPP_IN_PROAPP_REMINDERS_DIRECTORY_ANDROID", "User_Vendor_Click",
                    getTracker().getUserDetailsPlusReminderAndVendor(task, vendor));
        } else {
            getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID", "User_Vendor_Click",
                    getTracker().getUserDetailsPlusCategoryAndVendorName(selectedCategory, vendor));
        }

        Bundle args = new Bundle();
        args.putString("VENDOR_KEY", vendor.getId());
        args.putBoolean("SHOW_SET_PREFERRED_SPECIALIST_KEY", showSetPreferredSpecialist);
        args.putString("CATEGORY_NAME_KEY", selectedCategory);

        VendorDetailsHomeFragment vendorDetailsHomeFragment = new VendorDetailsHomeFragment();
        vendorDetailsHomeFragment.setArguments(args);

        // Pushes the details fragment onto the tab that is currently selected, with the vendor id,
        // the preferred-specialist flag and the category passed as arguments.
        TabInfo tab = ((BaseTabBarActivity) parentActivity).getCurrentTabInfo();
        ((BaseTabBarActivity) parentActivity).pushFragment(tab, vendorDetailsHomeFragment);
    }

    private void selectVendorAndUpdateTaskDetails(Vendor vendor) {
        // Requires an open task; task.setVendor is called on it without a null check.
        Task task = ApplicationDataManager.getInstance().getCurrentOpenTask();
        getTracker().trackEvent("USERAPP_IN_PROAPP_REMINDERS_DIRECTORY_ANDROID", "User_Set_Preferred_Vendor",
                getTracker().getUserDetailsPlusReminderData(task));
        task.setVendor(vendor);

        // Updates the local copy of the task before the server request, so the change is kept
        // locally even if the edit fails.
        ApplicationDataManager.getInstance().updateCurrentTaskDetails(task);

        // Sends the task's other fields unchanged, with the repeat interval turned into a string,
        // so only the vendor changes on the server.
        reminderOperationBusinessObject.editReminderDetails(vendor.getId(), task.getDueDate(), String.valueOf
                        (task.getRepeatInterval()), task.isCompleted(), task.getId(), this);
    }

    @Override
    public void onEditReminderDetailsSuccess() {
        // Sent locally so that a receiver in the app can close the vendor list once the reminder
        // has been updated.
        Intent intent = new Intent(VENDOR_LIST_DISMISS_EVENT);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        Log.d("VendorListAdapter", "Reminder details updated successfully");
    }

    @Override
    public void onEditReminderDetailsError(String errorMessage) {

        // Sends the same dismiss event as on success, so the list closes whether or not the edit
        // worked; the error is only logged.
        Intent intent = new Intent(VENDOR_LIST_DISMISS_EVENT);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        Log.d("VendorListAdapter", "Reminder details update error: " + errorMessage);
    }

    /**
     * Caches the three child views of a row so a recycled row needs no findViewById calls.
     */
    private static class ViewHolder {
        public TextView vendorNameTextView;
        public ImageView vendorPremiumImageView;
        public LinearLayout vendorPremiumSeparator;
    }

    ////////////////////////
    //Tracking To (GA)
    ////////////////////////
    protected GAUtilsUser getTracker() {
        // Requires the application object to be a MeltaZaProApplication; both tracking paths and
        // the delete dialog use this tracker.
        return ((MeltaZaProApplication) context.getApplicationContext()).getGaUtilsUser();
    }

    public static final String VENDOR_LIST_DISMISS_EVENT = "VENDOR_LIST_DISMISS_EVENT";

    /**
     * Null until setVendorDeletedListener is called; only onGetVendorsForAgentSuccess calls it.
     */
    DeleteVendorListener listener;

    public interface DeleteVendorListener {
        public void onVendorDeleted();
    }

    public void setVendorDeletedListener(DeleteVendorListener listener) {
        this.listener = listener;
    }
}
