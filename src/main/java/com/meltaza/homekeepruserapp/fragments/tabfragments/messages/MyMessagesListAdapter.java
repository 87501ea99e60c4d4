/*
 * Feeds a sectioned list of notification messages from a map whose keys are section header texts
 * and whose values are the messages in each section. A section number is resolved by turning the
 * map's keys or values into an array and indexing it, so section order follows the map's iteration
 * order, and headers line up with their rows because both views of the same map iterate alike.
 * Each row shows the subject, the body and a month/day/year date. A tap on a row logs analytics
 * events and pushes a MessageDetailsFragment, passing the message id and subject so the fragment
 * can look the message up again.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.messages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.SectionedBaseAdapter;
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.datamodels.entities.NotificationMessage;
import com.meltaza.homekeepruserapp.utils.FlurryUtility;
import com.meltaza.homekeepruserapp.utils.GAUtilsUser;

import java.util.List;
import java.util.Map;

/**
 * List adapter for my messages list.
 *
 */
public class MyMessagesListAdapter extends SectionedBaseAdapter {

    /**
     * Held by reference as passed in; each key is a section header and each value is that
     * section's messages.
     */
    private Map<String, List<NotificationMessage>> messageList;

    private Context context;

    /**
     * Must be a BaseActivity, because a row tap casts it to push the details fragment.
     */
    private Activity parentActivity;

    private LayoutInflater mLayoutInflater;

    /**
     * Caches row child views for recycled item views; header views use the no-argument constructor
     * and fill only messageHeaderTextView.
     */
    private static class ViewHolder {

        public TextView messageNameTextView;

        public TextView messageDueDateTextView;

        public RelativeLayout messageContainer;

        public TextView messageSubjectTextView;

        public TextView messageHeaderTextView;

        public ViewHolder() {
        }

        public ViewHolder(TextView messageNameTextView, TextView messageDueDateTextView,
                          RelativeLayout messageContainer, TextView messageSubjectTextView) {
            this.messageNameTextView = messageNameTextView;
            this.messageDueDateTextView = messageDueDateTextView;
            this.messageContainer = messageContainer;
            this.messageSubjectTextView = messageSubjectTextView;
        }

        public TextView getMessageNameTextView() {
            return messageNameTextView;
        }

        public TextView getMessageDueDateTextView() {
            return messageDueDateTextView;
        }

        public RelativeLayout getMessageContainer() {
            return messageContainer;
        }

        public TextView getMessageSubjectTextView() {
            return messageSubjectTextView;
        }
    }

    public MyMessagesListAdapter(Map<String, List<NotificationMessage>> messageList, Context context,
                                 Activity baseTabBarActivity) {
        this.messageList = messageList;
        this.context = context;
        this.parentActivity = baseTabBarActivity;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public NotificationMessage getItem(int section, int position) {
        NotificationMessage notificationMessage = null;
        if (messageList != null && !messageList.isEmpty()) {
            // Returns null for a null or empty map; otherwise the section indexes the map's values
            // in iteration order, so section 1 is the second list the map yields, and position
            // picks the message within that list.
            List<NotificationMessage> tasks = (List<NotificationMessage>) messageList.values().toArray()[section];
            notificationMessage = tasks.get(position);
        }
        return notificationMessage;
    }

    @Override
    public long getItemId(int section, int position) {
        // The id is the hash code of the message's string id, widened to long; -1 stands for a
        // null or empty map, position -1, or a message whose id is null.
        int taskId = -1;
        if (messageList != null && !messageList.isEmpty() && position != -1) {
            List<NotificationMessage> tasks = (List<NotificationMessage>) messageList.values().toArray()[section];
            if (tasks.get(position).getId() != null) {
                taskId = tasks.get(position).getId().hashCode();
            }

        }
        return taskId;
    }

    @Override
    public int getSectionCount() {
        // No sections when no map was given.
        return messageList != null ? messageList.size() : 0;
    }

    @Override
    public int getCountForSection(int section) {
        int count = 0;
        // Reports zero rows for a null or empty map; otherwise the size of the list at that
        // iteration position.
        if (messageList != null && !messageList.isEmpty()) {
            List<NotificationMessage> tasks = (List<NotificationMessage>) messageList.values().toArray()[section];
            count = tasks.size();
        }
        return count;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        TextView messageNameTextView;
        TextView messageDueDateTextView;
        RelativeLayout messageContainer;
        TextView messageSubjectTextView;
        // The message and its display strings are fetched before the row view is chosen, so new
        // and recycled rows are filled the same way.
        final NotificationMessage message = getItem(section, position);
        String reminderName = message.getSubject();
        String dueDateString = message.getMonthDayYearSlashFormattedDateString();

        // A new row is inflated and its child views are stored in a ViewHolder tag; a recycled row
        // reads those cached views instead of searching the view tree again.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.notfication_message_list_item_layout, null);
            messageNameTextView = (TextView) convertView.findViewById(R.id.message_name_text_view);
            messageDueDateTextView = (TextView) convertView.findViewById(R.id.message_due_date_text_view);
            messageContainer = (RelativeLayout) convertView.findViewById(R.id.messageContainer);
            messageSubjectTextView = (TextView) convertView.findViewById(R.id.message_subject_text_view);
            convertView.setTag(new ViewHolder(messageNameTextView, messageDueDateTextView, messageContainer,
                    messageSubjectTextView));
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            messageNameTextView = holder.getMessageNameTextView();
            messageDueDateTextView = holder.getMessageDueDateTextView();
            messageContainer = holder.getMessageContainer();
            messageSubjectTextView = holder.getMessageSubjectTextView();
        }

        // The name view shows the subject, the subject view shows the message body, and the date
        // view shows the month/day/year string.
        messageNameTextView.setText(reminderName);
        messageSubjectTextView.setText(message.getBody());
        messageDueDateTextView.setText(dueDateString);

        // The listener is set again on every bind, so a recycled row opens the message it now
        // shows, captured through the final local.
        messageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTracker().trackEvent("USERAPP_IN_PROAPP_LOCAL_TAB_ANDROID", "User_View_Local_Message",
                        getTracker().getUsersDetailsString());
                FlurryUtility.logClientFlurryEvent("User_Local_Message_View");

                openSelectedMessageDetailsFragment(message);
            }
        });

        return convertView;
    }

    /**
     * Only the id and subject are passed; MessageDetailsFragment finds the full message by id in
     * ApplicationDataManager's current notification messages, so the message must still be there
     * when the fragment builds its view, or only the header appears.
     */
    private void openSelectedMessageDetailsFragment(NotificationMessage message) {
        // open specific message details:
        MessageDetailsFragment messageDetailsFragment = new MessageDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putString(MessageDetailsFragment.MESSAGE_ID_KEY, message.getId());
        arguments.putString(MessageDetailsFragment.MESSAGE_SUBJECT_KEY, message.getSubject());
        messageDetailsFragment.setArguments(arguments);
        ((BaseActivity) parentActivity).addFragmentToViewWithBackstack(messageDetailsFragment,
                "MESSAGE_DETAIL_AD");
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The header text is the key at the same iteration position as the value list that getItem
        // uses for this section.
        String headerText = (String) messageList.keySet().toArray()[section];

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.message_header_layout, null);
            holder = new ViewHolder();
            holder.messageHeaderTextView = (TextView) convertView.findViewById(R.id.message_header_text_view);
            convertView.setTag(holder);
        } else {
            // A recycled header view reuses its tagged holder, whose only set field is
            // messageHeaderTextView.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.messageHeaderTextView.setText(headerText);
        return convertView;
    }

    /**
     * The application context must be a MeltaZaProApplication.
     */
    protected GAUtilsUser getTracker() {
        return ((MeltaZaProApplication) context.getApplicationContext()).getGaUtilsUser();
    }

}
