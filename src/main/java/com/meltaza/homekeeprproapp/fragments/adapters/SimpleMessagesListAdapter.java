/*
 * Feeds NotificationMessage objects to a ListView, showing each message's subject, body and
 * month/day/year date in a recycled row whose views are cached in a ViewHolder. Tapping a row logs
 * the view through FlurryUtility and through the tracker returned by getTracker. It then opens a
 * MessageDetailsFragment carrying the message id and subject, handing it to the hosting activity
 * for navigation.
 */
package com.meltaza.homekeeprproapp.fragments.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.datamodels.entities.NotificationMessage;
import com.meltaza.homekeeprproapp.fragments.MessageDetailsFragment;
import com.meltaza.homekeeprproapp.utils.FlurryUtility;
import com.meltaza.homekeeprproapp.utils.GAUtilsPro;

import java.util.List;

/**
 * A custom adapter class to supply NotificationMessages to a ListView in the app.
 *
 */
public class SimpleMessagesListAdapter extends BaseAdapter {

    /**
     * Held by reference; its size and order define the rows.
     */
    private List<NotificationMessage> messageList;
    private LayoutInflater mLayoutInflater;
    /**
     * Used for inflation, for navigation, which needs it to be a BaseActivity, and for reaching
     * the application's tracker.
     */
    private Context context;

    public SimpleMessagesListAdapter(List<NotificationMessage> messageList, Context context) {
        this.messageList = messageList;
        this.context = context;
        this.mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.messageList.size();
    }

    @Override
    public NotificationMessage getItem(int position) {
        return this.messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final NotificationMessage message = getItem(position);
        // Despite the variable name, the subject fills the name view and the body fills the
        // subject view.
        String reminderName = message.getSubject();
        String dueDateString = message.getMonthDayYearSlashFormattedDateString();

        ViewHolder viewHolder;

        // First use of a row: inflate it and cache its views in the tag so later binds skip
        // findViewById.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.notfication_message_list_item_layout, null);
            viewHolder = new ViewHolder();

            viewHolder.messageNameTextView = (TextView) convertView.findViewById(R.id.message_name_text_view);
            viewHolder.messageDueDateTextView = (TextView) convertView.findViewById(R.id.message_due_date_text_view);
            viewHolder.messageContainer = (RelativeLayout) convertView.findViewById(R.id.messageContainer);
            viewHolder.messageSubjectTextView = (TextView) convertView.findViewById(R.id.message_subject_text_view);
            
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.messageNameTextView.setText(reminderName);
        viewHolder.messageSubjectTextView.setText(message.getBody());
        viewHolder.messageDueDateTextView.setText(dueDateString);

        // Re-attached on every bind so the listener captures this position's message; a recycled
        // row therefore never opens the message it showed before.
        viewHolder.messageContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                FlurryUtility.logAgentMessageFlurryEvent("Agent_View_Sent_Message", message.getId());
                openSelectedMessageDetailsFragment(message);
            }
        });

        return convertView;
    }

    /**
     * Requires the adapter's context to be a BaseActivity, since it is cast to one to call
     * goToView.
     */
    private void openSelectedMessageDetailsFragment(NotificationMessage selectedMessage) {

        getTracker().trackEvent("AGENTS_MESSAGES_ANDROID", "Agent_View_Sent_Message", getTracker().getMessageAndDetails(selectedMessage));

        MessageDetailsFragment selectedMessageDetailsFragment = new MessageDetailsFragment();

        // The details fragment receives only the id and subject under these two keys, so any
        // reader of its arguments must use the same key strings.
        Bundle addMessageBundle = new Bundle();

        addMessageBundle.putString("MESSAGE_ID_KEY", selectedMessage.getId());
        addMessageBundle.putString("MESSAGE_SUBJECT_KEY", selectedMessage.getSubject());
        selectedMessageDetailsFragment.setArguments(addMessageBundle);

        ((BaseActivity) context).goToView(selectedMessageDetailsFragment);
    }

    /**
     * A private static class to hold the reference to a UI element in an item view
     * that can be reused when scrolling etc. Used to improve performance
     * in the adapter because we don't have to call {@link android.view.View#findViewById(int)}
     * as often to find the elements.
     *
     */
    private static class ViewHolder {
        public TextView messageNameTextView;
        public TextView messageDueDateTextView;
        public RelativeLayout messageContainer;
        public TextView messageSubjectTextView;
    }
    
    /**
     * The application context must be a MeltaZaProApplication, or this cast fails.
     */
    protected GAUtilsPro getTracker() {
        return ((MeltaZaProApplication) context.getApplicationContext()).getGaUtilsPro();
    }
}
