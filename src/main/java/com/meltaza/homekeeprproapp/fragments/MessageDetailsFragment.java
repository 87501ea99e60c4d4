/*
 * Shows a single notification message. onCreateView looks the message up by the id passed in the
 * fragment arguments, in the message map held by ApplicationDataManager, and fills the subject,
 * due date, body and client list into the layout that BaseFragment inflates. An agent info header
 * is added on top; its progress bar is shown at creation and later toggled by SHOW_PROGRESS_BAR
 * and HIDE_PROGRESS_BAR broadcasts. Those broadcasts reach a receiver registered in onCreate and
 * unregistered in onDestroy. The subject argument also becomes the action bar title through
 * getTitleText.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.entities.NotificationMessage;
import com.meltaza.homekeeprproapp.datamodels.entities.NotificationMessageClientData;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.fragments.adapters.MyMessagesClientListAdapter;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.MyMessagesAgentInfoHeaderView;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * This Fragment is used to display the Message Details
 */

public class MessageDetailsFragment extends BaseFragment {

    /**
     * Argument key for the id used to find the message in the application's current notification
     * message map.
     */
    public static final String MESSAGE_ID_KEY = "MESSAGE_ID_KEY";

    /**
     * Argument key for the subject string that is used as the screen title.
     */
    public static final String MESSAGE_SUBJECT_KEY = "MESSAGE_SUBJECT_KEY";

    /**
     * Produces the month name, two-digit day, four-digit year, the literal word "at", then 12-hour
     * time with an AM/PM marker, using the default locale's month names.
     */
    private static final String MESSAGE_DETAILS_DATE_FORMAT = "MMMM dd, yyyy 'at' hh:mm a";

    /**
     * Progress bar inside the agent info header; it stays null until onCreateView finds it, which
     * is why the receiver checks for null.
     */
    private ProgressBar imageLoadingBar;

    /**
     * Stays null when the arguments lack an id or no message map exists; the detail views are then
     * left unfilled.
     */
    private NotificationMessage currentDisplayedMessage;
    private String messageId;
    private String messageTitle;

    /**
     * Only the two actions added to the filter in onCreate arrive here, so any other action falls
     * through both branches untouched.
     */
    private BroadcastReceiver mImageUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("SHOW_PROGRESS_BAR")) {
                if (imageLoadingBar != null) {
                    imageLoadingBar.setVisibility(View.VISIBLE);
                }

            } else if (intent.getAction().equals("HIDE_PROGRESS_BAR")) {

                if (imageLoadingBar != null) {
                    imageLoadingBar.setVisibility(View.GONE);
                }
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("SHOW_PROGRESS_BAR");
        filter.addAction("HIDE_PROGRESS_BAR");
        // Registered before any view exists, so a broadcast that arrives early is ignored by the
        // receiver's null check on imageLoadingBar.
        Utils.registerAppReceiver(getActivity(), mImageUpdateReceiver,
                filter);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so that no further broadcasts are delivered to
        // this fragment after it is destroyed.
        getActivity().unregisterReceiver(mImageUpdateReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null && args.containsKey(MESSAGE_SUBJECT_KEY)) {
            messageTitle = args.getString(MESSAGE_SUBJECT_KEY);
        }

        if (args != null && args.containsKey(MESSAGE_ID_KEY)
                && ApplicationDataManager.getInstance().getCurrentNotificationMessages() != null) {
            messageId = args.getString(MESSAGE_ID_KEY);
            // The map is keyed by message id and its values are cast to NotificationMessage; an id
            // with no entry leaves the message null.
            currentDisplayedMessage = (NotificationMessage) ApplicationDataManager.getInstance()
                    .getCurrentNotificationMessages().get(messageId);
        }

        // BaseFragment inflates the layout named by getLayoutResourceId.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        LoginResponse response = ApplicationDataManager.getInstance().getLoggedInUser();
        // Without a logged-in user the app is restarted, and the bare inflated view is returned.
        if (response == null) {
            Utils.restartApp(getActivity());
        } else {

            MyMessagesAgentInfoHeaderView myMessagesAgentInfoHeaderView = new MyMessagesAgentInfoHeaderView(
                    getActivity(), false);
            myMessagesAgentInfoHeaderView.setGravity(Gravity.CENTER);
            imageLoadingBar = (ProgressBar) myMessagesAgentInfoHeaderView
                    .findViewById(R.id.progress);

            if (imageLoadingBar != null) {
                // Shown straight away and hidden only when a HIDE_PROGRESS_BAR broadcast arrives.
                imageLoadingBar.setVisibility(View.VISIBLE);

            }

            // The header wraps its content and is centred horizontally; the cast below requires
            // the layout's root to be a ViewGroup.
            RelativeLayout.LayoutParams myMessagesAgentInfoHeaderViewParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            myMessagesAgentInfoHeaderViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            ((ViewGroup) view).addView(myMessagesAgentInfoHeaderView, myMessagesAgentInfoHeaderViewParams);

            if (currentDisplayedMessage != null) {
                TextView messageSubjectTextView = (TextView) view.findViewById(R.id.message_name_text_view);
                // The subject is placed into a string resource format and parsed as HTML, so the
                // resource text may carry markup.
                messageSubjectTextView.setText(Html.fromHtml(String.format(
                        getString(R.string.message_subject_text), currentDisplayedMessage.getSubject())));

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MESSAGE_DETAILS_DATE_FORMAT, Locale
                        .getDefault());
                String dateString = simpleDateFormat.format(currentDisplayedMessage.getDueDateCalendar().getTime());
                TextView messageDueDateTextView = (TextView) view.findViewById(R.id.message_due_date_text_view);
                messageDueDateTextView.setText(dateString);

                TextView messageDescriptionTextView = (TextView) view.findViewById(R.id.message_description_text_view);
                messageDescriptionTextView.setText(currentDisplayedMessage.getBody());
                // Links in the body are made clickable by Linkify rather than by the view's own
                // auto-link setting.
                messageDescriptionTextView.setAutoLinkMask(0);
                Linkify.addLinks(messageDescriptionTextView, Linkify.WEB_URLS);
                Linkify.addLinks(messageDescriptionTextView, Linkify.ALL);
                Linkify.addLinks(messageDescriptionTextView, 0);

                ListView clientsListView = (ListView) view.findViewById(R.id.simple_messageListview);

                // Each client attached to the message becomes one row of the list through the
                // adapter.
                List<NotificationMessageClientData> clients = currentDisplayedMessage.getClientsData();
                MyMessagesClientListAdapter myMessagesClientListAdapter = new MyMessagesClientListAdapter(
                        getActivity(), clients);
                clientsListView.setAdapter(myMessagesClientListAdapter);

            }

        }
        return view;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.message_details_layout;
    }

    @Override
    public String getTitleText() {
        // Falls back to the arguments when the title is asked for before onCreateView has stored
        // it; returns null when there is no subject.
        if (messageTitle == null && getArguments() != null && getArguments().containsKey(MESSAGE_SUBJECT_KEY)) {
            messageTitle = getArguments().getString(MESSAGE_SUBJECT_KEY);
        }
        return messageTitle;
    }

    /**
     * Together with the overrides below, this sets up BaseFragment's navigation: no next fragment,
     * no right action, a left action that is neither cancel nor menu, and the default back
     * handling.
     */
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
    public boolean isActionLeftMenu() {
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
        // The class name is used as the tag, so every instance shares the same tag.
        return this.getClass().getName();
    }

    @Override
    public boolean hasSpecificBackAction() {
        return false;
    }

    @Override
    public void executeSpecificBackAction() {

    }
}
