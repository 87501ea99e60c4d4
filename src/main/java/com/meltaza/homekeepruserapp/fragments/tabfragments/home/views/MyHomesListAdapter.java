/*
 * Binds a list of UserPropertyResponse homes to rows that show an image, a name and the count of
 * due tasks, and turns gestures on each row into actions. A swipe either way opens a delete
 * confirmation. Confirming sends a delete request through PropertyOperationsBusinessObject and, on
 * success, drops the home from the ApplicationDataManager singleton and from the list. A tap
 * either makes the home the selected one, broadcasts SELECTED_HOME_KEY and finishes the activity,
 * or, when isSelectProperty is true, returns the home's id as the activity result. The list is the
 * caller's own reference, so every change made here is visible to the caller.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.home.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.businessobjects.PropertyOperationsBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnDeleteUserPropertyListener;
import com.meltaza.homekeepruserapp.fragments.tabfragments.reminders.RemindersFragment;
import com.meltaza.homekeepruserapp.listeners.OnSwipeTouchListener;
import com.meltaza.homekeepruserapp.utils.CustomImageView;
import com.meltaza.homekeepruserapp.utils.GAUtilsUser;
import com.meltaza.homekeepruserapp.utils.UserAppImageResourceHelper;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.util.List;

public class MyHomesListAdapter extends BaseAdapter implements OnDeleteUserPropertyListener {

    /**
     * The caller's list, stored without copying. Rows are removed from it directly after a
     * confirmed deletion.
     */
    private List<UserPropertyResponse> userProperties;
    private Context context;
    private LayoutInflater mLayoutInflater;
    private BaseActivity parentActivity;
    private PropertyOperationsBusinessObject propertyOperationsBusinessObject;
    /**
     * Chooses what a tap does: false selects the home for the whole app, true returns it as an
     * activity result.
     */
    private boolean isSelectProperty;

    public MyHomesListAdapter(List<UserPropertyResponse> userProperties, Context context,
                              BaseActivity baseTabBarActivity, boolean isSelectProperty) {
        this.userProperties = userProperties;
        this.context = context;
        this.parentActivity = baseTabBarActivity;
        this.isSelectProperty = isSelectProperty;
        // The context must supply the layout inflater service, and the business object is built
        // from the same context.
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.propertyOperationsBusinessObject = new PropertyOperationsBusinessObject(context);
    }

    @Override
    public int getCount() {
        return userProperties.size();
    }

    @Override
    public UserPropertyResponse getItem(int position) {
        return userProperties.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts when a row above is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UserPropertyResponse userPropertyResponse = getItem(position);
        String imageUrl = userPropertyResponse.getImageUrl();
        String homeName = userPropertyResponse.getName();
        // The due-task count drives both the number shown and the singular or plural label below.
        int remindersSize = Utils.getPropertyDueTasksNumber(userPropertyResponse);

        MyHomesListAdapter.ViewHolder holder;

        // Only new rows pay for inflation and the view lookups. Recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {

            convertView = this.mLayoutInflater.inflate(R.layout.userapp_home_list_item, null);

            holder = new MyHomesListAdapter.ViewHolder();
            holder.homeImageView = (CustomImageView) convertView.findViewById(R.id.homeImageView);
            holder.homeNameTextView = (TextView) convertView.findViewById(R.id.homeNameTextView);
            holder.remindersNumberTextView = (TextView) convertView.findViewById(R.id.remindersNumberText);
            holder.reminderLayout = (RelativeLayout) convertView.findViewById(R.id.remainderLayout);
            holder.leftTasks = (TextView) convertView.findViewById(R.id.leftText);

            convertView.setTag(holder);
        } else {
            holder = (MyHomesListAdapter.ViewHolder) convertView.getTag();
        }

        UserAppImageResourceHelper.getInstance(this.context).loadRoundedCustomImageView(imageUrl, holder.homeImageView, R.drawable.property_placeholder);
        holder.homeNameTextView.setText(homeName);
        // For example, a count of 1 shows "task", while 0 or 3 show "tasks".
        holder.leftTasks.setText(remindersSize == 1 ? "task" : "tasks");
        holder.remindersNumberTextView.setText(String.valueOf(remindersSize));

        // A swipe in either direction asks to delete the home, a tap selects it
        convertView.setOnTouchListener(new OnSwipeTouchListener(this.context) {
            public void onSwipeRight() {
                super.onSwipeRight();
                MyHomesListAdapter.this.showDeleteDialog(userPropertyResponse, position);
            }

            public void onSwipeLeft() {
                super.onSwipeLeft();
                MyHomesListAdapter.this.showDeleteDialog(userPropertyResponse, position);
            }

            public void onSingleTap() {
                super.onSingleTap();
            	// isSelectProperty is fixed at construction, so every row of one adapter behaves
            	// the same on tap.
            	if(!isSelectProperty) {
                    MyHomesListAdapter.this.openSelectedHomeFragment(userPropertyResponse);
                } else {
                    MyHomesListAdapter.this.sendSelectPropertyResult(userPropertyResponse);
                }
            }
        });

        return convertView;
    }

    private void openSelectedHomeFragment(UserPropertyResponse userPropertyResponse) {


        try {

            // The change is logged only when the tapped home differs from the selected one. A null
            // selected id makes equals throw, which the catch below handles.
            if (!ApplicationDataManager.getInstance().getSelectedPropertyId().equals(userPropertyResponse.getId())) {
                this.getTracker().trackEvent("USERAPP_IN_PROAPP_MANAGE_HOMES_ANDROID", "User_Change_Home",
                        this.getTracker().getUsersDetailsString());
            }
        } catch (NullPointerException nullExc) {
            // No home selected yet, so this is a change as well
            this.getTracker().trackEvent("USERAPP_IN_PROAPP_MANAGE_HOMES_ANDROID", "User_Change_Home",
                    this.getTracker().getUsersDetailsString());
        }


        // The id goes both into the broadcast extra and into the manager. The whole property is
        // stored as the reminders property before the activity closes.
        final Intent selectedHomeIntent = new Intent("SELECTED_HOME_KEY");
        selectedHomeIntent.putExtra("user_property", userPropertyResponse.getId());
        ApplicationDataManager.getInstance().setSelectedPropertyId(userPropertyResponse.getId());
        parentActivity.sendBroadcast(selectedHomeIntent);
        ApplicationDataManager.getInstance().setCurrentSelectedRemindersProperty(userPropertyResponse);
        parentActivity.finish();

    }

	private void sendSelectPropertyResult(UserPropertyResponse userPropertyResponse) {
    	Intent returnIntent=new Intent();
    	returnIntent.putExtra("user_property", userPropertyResponse.getId());
    	// The caller receives the id under "user_property", the same key the SELECTED_HOME_KEY
    	// broadcast uses.
    	parentActivity.setResult(RemindersFragment.SELECT_PROPERTY_RESULT_ONE, returnIntent);
    	parentActivity.finish();
	}

    /**
     * The position is captured when the row is bound. The home itself is removed from the list
     * once the server confirms the deletion.
     */
    private void showDeleteDialog(final UserPropertyResponse userPropertyResponse, final int position) {
        // The message format string takes the home's name as its argument.
        Dialog licenseDialog = new AlertDialog.Builder(this.context).setTitle(R.string.delete_property_dialog_title)
                .setMessage(String.format(this.context.getString(R.string.delete_property_dialog_message), userPropertyResponse.getName()))
                .setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        MyHomesListAdapter.this.getTracker().trackEvent("USERAPP_IN_PROAPP_MANAGE_HOMES_ANDROID", "User_Property_Delete",
                                MyHomesListAdapter.this.getTracker().getUsersDetailsString());
                        // The last remaining home cannot be deleted
                        if (MyHomesListAdapter.this.userProperties != null && MyHomesListAdapter.this.userProperties.size() > 1) {
                            // The image cache is cleared and the delete request goes out. The
                            // local data and row are dropped only once the request succeeds. The
                            // progress dialog blocks a second delete while this one is pending.
                            UserAppImageResourceHelper.getInstance(MyHomesListAdapter.this.context).clearCache();
                            MyHomesListAdapter.this.context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
                            // The outcome arrives through the anonymous listener passed here, not
                            // through the adapter's own listener methods.
                            MyHomesListAdapter.this.propertyOperationsBusinessObject.deleteUserPropertyDetails(userPropertyResponse.getId(), new OnDeleteUserPropertyListener() {
                                @Override
                                public void onDeleteUserPropertySuccess() {
                            MyHomesListAdapter.this.context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
                            ApplicationDataManager.getInstance().removeCurrentPropertyData(userPropertyResponse, MyHomesListAdapter.this.context);
                            // Removal is by object, not by the captured position, so a later shift
                            // in positions cannot remove the wrong row.
                            MyHomesListAdapter.this.userProperties.remove(userPropertyResponse);
                            MyHomesListAdapter.this.notifyDataSetChanged();

                            // If the deleted home was the selected one, fall back to the first remaining home
                            String propId = ApplicationDataManager.getInstance().getSelectedPropertyId();
                            // For example, with homes A and B and A selected, deleting A leaves
                            // [B], and B becomes the selected and reminders property and is
                            // broadcast. Deleting B instead leaves A selected and sends nothing.
                            // The get(0) calls rely on the earlier size check, which guaranteed at
                            // least two homes before the request.
                            if (propId == null || propId.equals(userPropertyResponse.getId())) {
                                Intent selectedHomeIntent = new Intent("SELECTED_HOME_KEY");
                                selectedHomeIntent.putExtra("user_property", MyHomesListAdapter.this.userProperties.get(0).getId());
                                ApplicationDataManager.getInstance().setSelectedPropertyId(MyHomesListAdapter.this.userProperties.get(0).getId());
                                parentActivity.sendBroadcast(selectedHomeIntent);
                                ApplicationDataManager.getInstance().setCurrentSelectedRemindersProperty(MyHomesListAdapter.this.userProperties.get(0));
                            }
                                }

                                @Override
                                public void onDeleteUserPropertyError(String message) {
                                    // The server's message is shown as is, and the list and the
                                    // stored data stay unchanged.
                                    Toast.makeText(MyHomesListAdapter.this.context, message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            Toast.makeText(MyHomesListAdapter.this.context, R.string.cannot_delete_property, Toast.LENGTH_SHORT).show();
                        }

                    }
                }).setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(true).create();
        licenseDialog.show();
    }

    @Override
    public void onDeleteUserPropertySuccess() {

    }

    @Override
    public void onDeleteUserPropertyError(String message) {

    }

    /**
     * Returns the analytics helper behind every tracked event in this adapter.
     */
    protected GAUtilsUser getTracker() {
        // The application object must be a MeltaZaProApplication or the cast fails.
        return ((MeltaZaProApplication) this.context.getApplicationContext()).getGaUtilsUser();
    }

    /**
     * Stored in each row's tag to cache its child views, so rebinding skips findViewById.
     */
    private static class ViewHolder {
        public CustomImageView homeImageView;
        public TextView homeNameTextView;
        public TextView remindersNumberTextView;
        public RelativeLayout reminderLayout;
        public TextView leftTasks;

    }
}
