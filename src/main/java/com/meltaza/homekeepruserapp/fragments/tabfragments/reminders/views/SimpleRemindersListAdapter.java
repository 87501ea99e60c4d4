/*
 * Binds a flat list of reminders to rows showing image, name and due date, and opens a reminder's
 * details when its row is tapped. Row binding matches the sectioned reminders adapter. Unlike that
 * adapter, it logs no analytics event on tap and uses the position itself as the item id.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.reminders.views;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.TabInfo;
import com.meltaza.homekeepruserapp.datamodels.entities.Task;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.fragments.tabfragments.reminders.ReminderDetailsFragment;
import com.meltaza.homekeepruserapp.utils.CustomImageView;
import com.meltaza.homekeepruserapp.utils.UserAppImageResourceHelper;

import java.util.List;

public class SimpleRemindersListAdapter extends BaseAdapter {

    private Context context;
    private BaseTabBarActivity parentActivity;
    private LayoutInflater mLayoutInflater;

    private List<Task> remindersList;
    /**
     * User property count taken once at construction; row images show only when it is above one,
     * so a single property hides them.
     */
    private int size;

    public SimpleRemindersListAdapter(List<Task> data, Context context, BaseTabBarActivity activity) {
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
    public int getCount() {
        return remindersList.size();
    }

    @Override
    public Task getItem(int position) {
        return remindersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are added or removed before
        // a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        final Task task = getItem(position);
        String imageUrl = task.getImageUrl();
        final String reminderName = task.getName();
        final String dueDateString = task.getMonthDayYearFormattedDateString();

        // The due-on resource is filled with the formatted date and parsed as HTML, so the
        // resource may carry markup.
        final String reminderDueDate = String.format(context.getString((R.string.reminders_due_on_text)),
                dueDateString);

        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in its tag is reused.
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

        // Set on every bind, so a recycled row opens the task it currently shows.
        viewHolder.reminderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleRemindersListAdapter.this.openSelectedReminderDetailsFragment(task);
            }
        });

        // With zero or one property the image is hidden, though it was still loaded above.
        viewHolder.reminderImageView.setVisibility(size > 1 ? View.VISIBLE:View.GONE);

        return convertView;
    }

    /**
     * Stores the task as the current open task before pushing a details fragment that is built
     * without arguments onto the current tab.
     */
    private void openSelectedReminderDetailsFragment(Task task) {
        ApplicationDataManager.getInstance().setCurrentOpenTask(task);

        TabInfo tab = parentActivity.getCurrentTabInfo();
        parentActivity.pushFragment(tab, new ReminderDetailsFragment());
    }

    /**
     * Caches the four row views found on first inflation so later binds skip findViewById.
     */
    private static class ViewHolder {
        public CustomImageView reminderImageView;
        public TextView reminderNameTextView;
        public TextView reminderDueDateTextView;
        public RelativeLayout reminderContainer;
    }

}
