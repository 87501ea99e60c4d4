/*
 * Adapts reminders grouped by header text into a sectioned list: each map entry is one section
 * whose key is the header and whose task list gives the rows. Sections are found by copying the
 * map's values or keys into an array on every call. Headers and rows therefore line up only while
 * both views iterate in the same order and the map is not changed during display. Tapping a row
 * logs an analytics event, stores the task as the current open task in ApplicationDataManager and
 * pushes a ReminderDetailsFragment onto the current tab.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.reminders.views;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.SectionedBaseAdapter;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.TabInfo;
import com.meltaza.homekeepruserapp.datamodels.entities.Task;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.fragments.tabfragments.reminders.ReminderDetailsFragment;
import com.meltaza.homekeepruserapp.utils.CustomImageView;
import com.meltaza.homekeepruserapp.utils.GAUtilsUser;
import com.meltaza.homekeepruserapp.utils.UserAppImageResourceHelper;

import java.util.List;
import java.util.Map;

public class RemindersListAdapter extends SectionedBaseAdapter {

    private Context context;
    private BaseTabBarActivity parentActivity;
    private LayoutInflater mLayoutInflater;

    private Map<String, List<Task>> remindersList;
    /**
     * Number of the user's properties when the adapter is built and never refreshed; reminder
     * images show only above one, so 2 properties show them while 1 or none hide them.
     */
    private int size;

    public RemindersListAdapter(Map<String, List<Task>> data, Context context, BaseTabBarActivity activity) {
        remindersList = data;

        this.context = context;
        this.parentActivity = activity;

        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (ApplicationDataManager.getInstance().getCurrentUserProperties() != null) {
            size = ApplicationDataManager.getInstance().getCurrentUserProperties().size();
        } else {
            size = 0;
        }
    }

    @Override
    public Task getItem(int section, int position) {
        Task result = null;
        if(remindersList != null && !remindersList.isEmpty()) {
            // Finds the section by index in a copied values array; a null or empty map gives null.
            List<Task> currentItems = (List<Task>) remindersList.values().toArray()[section];
            result = currentItems.get(position);
        }
        return result;
    }

    @Override
    public long getItemId(int section, int position) {
        int resultId = -1;
        // Gives -1 for an empty map, for position -1 or for a task without id; otherwise it gives
        // the id's hashCode, so two different ids can share a value.
        if(remindersList != null && !remindersList.isEmpty() && position != -1) {
            List<Task> currentItems = (List<Task>) remindersList.values().toArray()[section];
            if(currentItems.get(position).getId() != null) {
                resultId = currentItems.get(position).getId().hashCode();
            }
        }
        return resultId;
    }

    @Override
    public int getSectionCount() {
        // Unlike the other lookups this has no guard for a null map.
        return remindersList.size();
    }

    @Override
    public int getCountForSection(int section) {
        int resultCount = 0;
        if(remindersList != null && !remindersList.isEmpty()) {
            List<Task> currentItems = (List<Task>) remindersList.values().toArray()[section];
            resultCount = currentItems.size();
        }
        return resultCount;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        final Task task = getItem(section, position);
        String imageUrl = task.getImageUrl();
        final String reminderName = task.getName();
        final String dueDateString = task.getMonthDayYearFormattedDateString();

        // The due-on resource is filled with the formatted date and then parsed as HTML, so it may
        // carry markup.
        final String reminderDueDate = String.format(context.getString((R.string.reminders_due_on_text)),
                dueDateString);

        // Rows are inflated once and reused; the holder kept in the tag saves the view lookups on
        // later binds.
        if(convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.userapp_reminder_item_layout, null);
            viewHolder = new ViewHolder();

            viewHolder.reminderImageView = (CustomImageView)convertView.findViewById(R.id.reminder_image_view);
            viewHolder.reminderNameTextView = (TextView)convertView.findViewById(R.id.reminder_name_text_view);
            viewHolder.reminderDueDateTextView = (TextView)convertView.findViewById(R.id.reminder_due_date_text_view);
            viewHolder.reminderContainer = (RelativeLayout) convertView.findViewById(R.id.reminderContainer);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        UserAppImageResourceHelper.getInstance(context).loadRoundedCustomImageView(imageUrl, viewHolder.reminderImageView, R.drawable.no_img_icn);

        viewHolder.reminderNameTextView.setText(reminderName);
        viewHolder.reminderDueDateTextView.setText(Html.fromHtml(reminderDueDate));

        // The listener is replaced on each bind, so a recycled row opens the task it shows now,
        // not the one it first showed.
        viewHolder.reminderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RemindersListAdapter.this.openSelectedReminderDetailsFragment(task);
            }
        });
        // The image is loaded above even when it ends up hidden here.
        viewHolder.reminderImageView.setVisibility(size > 1 ? View.VISIBLE:View.GONE);

        return convertView;
    }

    /**
     * The fragment is created without arguments; the task is stored as the current open task just
     * before the push.
     */
    private void openSelectedReminderDetailsFragment(Task task) {
        getTracker().trackEvent("USERAPP_IN_PROAPP_REMINDERS_ANDROID", "User_Viewed_Reminder", getTracker().getUserDetailsPlusReminderData(task));
        ApplicationDataManager.getInstance().setCurrentOpenTask(task);

        TabInfo tab = parentActivity.getCurrentTabInfo();
        parentActivity.pushFragment(tab, new ReminderDetailsFragment());
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Header text is the key at the same index as the values array used for the rows.
        String headerText = (String) remindersList.keySet().toArray()[section];

        if(convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.userapp_reminder_header_layout, null);
            viewHolder = new ViewHolder();

            viewHolder.reminderHeaderTextView = (TextView)convertView.findViewById(R.id.reminder_header_text_view);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.reminderHeaderTextView.setText(headerText);

        return convertView;
    }

    /**
     * One holder type serves both rows and headers; a header fills only reminderHeaderTextView,
     * and a row fills the other four fields.
     */
    private static class ViewHolder {
        public CustomImageView reminderImageView;
        public TextView reminderNameTextView;
        public TextView reminderDueDateTextView;
        public TextView reminderHeaderTextView;
        public RelativeLayout reminderContainer;
    }

    /**
     * Reads the analytics helper from the application object, so the context's application must be
     * a MeltaZaProApplication.
     */
    protected GAUtilsUser getTracker(){
        return ((MeltaZaProApplication)context.getApplicationContext()).getGaUtilsUser();
    }

}
