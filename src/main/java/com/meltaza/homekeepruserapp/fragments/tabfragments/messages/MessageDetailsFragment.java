/*
 * Shows one notification message in full. The fragment reads a message id and subject from its
 * arguments, looks the message up in the shared ApplicationDataManager store, and fills in the
 * subject, the formatted due date and the linkified body below an agent info header. The subject
 * argument also becomes the screen title through getTitleText. If no user is logged in, the app is
 * restarted instead of building the content. The other overrides return fixed answers that set up
 * the surrounding BaseFragment screen: the left action is enabled, and there is no right action,
 * cancel-style left action, or back or cancel handling of its own.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.messages;

import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.datamodels.entities.NotificationMessage;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MessageDetailsFragment extends BaseFragment
{
    private static final String FRAGMENT_TAG = "MessageDetailsFragment";

    /**
     * Argument key for the message id, which is used to find the message in
     * ApplicationDataManager's current notification messages; MyMessagesListAdapter fills it with
     * the tapped message's id.
     */
    public static final String MESSAGE_ID_KEY = "MESSAGE_ID_KEY";

    /**
     * Argument key for the message subject, which becomes the screen title; MyMessagesListAdapter
     * sets it together with MESSAGE_ID_KEY.
     */
    public static final String MESSAGE_SUBJECT_KEY = "MESSAGE_SUBJECT_KEY";

    /**
     * Produces the full month name, a two-digit day, a four-digit year, the literal word at, then
     * a 12-hour time with an AM/PM marker; the month name and marker follow the default locale.
     */
    private static final String MESSAGE_DETAILS_DATE_FORMAT = "MMMM dd, yyyy 'at' hh:mm a";

    /**
     * Stays null when the arguments carry no id, when the store has no current message collection,
     * or when the lookup returns null; the screen then shows only the header.
     */
    private NotificationMessage currentDisplayedMessage;

    /**
     * Id of the message currently displayed.
     */
    private String messageId;

    private String messageTitle;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(MESSAGE_SUBJECT_KEY))
        {
            messageTitle = arguments.getString(MESSAGE_SUBJECT_KEY);
        }
        // The message is looked up only when the shared store holds a current message collection;
        // otherwise messageId and currentDisplayedMessage stay unset.
        if (arguments != null && arguments.containsKey(MESSAGE_ID_KEY)
                && ApplicationDataManager.getInstance().getCurrentNotificationMessages() != null)
        {
            messageId = arguments.getString(MESSAGE_ID_KEY);
            currentDisplayedMessage = ApplicationDataManager.getInstance()
                    .getCurrentNotificationMessages().get(messageId);
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        // Without a logged-in user the app is restarted and the bare view is returned, with no
        // header and no message content.
        if (loginResponse == null)
        {
            Utils.restartApp(getActivity());
        }
        else
        {
            // add my info header
            MyMessagesAgentInfoHeaderView myMessagesAgentInfoHeaderView = new MyMessagesAgentInfoHeaderView(
                    getActivity());
            ((ViewGroup) view).addView(myMessagesAgentInfoHeaderView);

            // The header is added even when no message was found, but only after the logged-user
            // check, because its constructor reads the agent from that user.
            if (currentDisplayedMessage != null)
            {
                TextView messageSubjectTextView = (TextView) view.findViewById(R.id.message_name_text_view);
                // The subject is put into the message_subject_text resource and the result is
                // parsed as HTML, so markup in that resource shows as styled text.
                messageSubjectTextView.setText(Html.fromHtml(String.format(getString(R.string.message_subject_text),
                        currentDisplayedMessage.getSubject())));

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(MESSAGE_DETAILS_DATE_FORMAT,
                        Locale.getDefault());
                // The due date Calendar is turned into a Date because SimpleDateFormat formats
                // Date values.
                String dateString = simpleDateFormat.format(currentDisplayedMessage.getDueDateCalendar().getTime());
                TextView messageDueDateTextView = (TextView) view.findViewById(R.id.message_due_date_text_view);
                messageDueDateTextView.setText(dateString);

                TextView messageDescriptionTextView = (TextView) view.findViewById(R.id.message_description_text_view);
                messageDescriptionTextView.setText(currentDisplayedMessage.getBody());
                // Clears any auto-link mask on the view so that links come from the explicit
                // Linkify calls that follow, which turn web URLs and the other Linkify.ALL
                // patterns in the body into clickable spans.
                messageDescriptionTextView.setAutoLinkMask(0);
                Linkify.addLinks(messageDescriptionTextView, Linkify.WEB_URLS);
                Linkify.addLinks(messageDescriptionTextView, Linkify.ALL);
                Linkify.addLinks(messageDescriptionTextView, 0);
            }
        }

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLayoutResourceId()
    {
        return R.layout.userapp_message_details_layout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getTitleResourceId()
    {
        // Returns 0 instead of a string resource; the title text comes from getTitleText, which
        // uses the message subject.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitleText()
    {
        // Reads the subject from the arguments if the title is requested before onCreateView has
        // stored it; returns null when no subject argument was given.
        if (messageTitle == null && getArguments() != null
                && getArguments().containsKey(MessageDetailsFragment.MESSAGE_SUBJECT_KEY))
        {
            messageTitle = getArguments().getString(MessageDetailsFragment.MESSAGE_SUBJECT_KEY);
        }
        return messageTitle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BaseFragment getNextContentFragment()
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isActionRightEnabled()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getActionRightLabelResourceId()
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isActionLeftCancel()
    {
        return false;
    }

    @Override
    public boolean isActionLeftEnabled()
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isHomeActionBar()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean needAddContentFragment()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BaseFragment getRightActionView()
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFragmentTag()
    {
        return FRAGMENT_TAG;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void executeSpecificBackAction()
    {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasSpecificBackAction()
    {
        // No custom back handling, which is why executeSpecificBackAction is empty.
        return false;
    }

    @Override
    public boolean hasSpecificCancelAction()
    {
        // No custom cancel handling either, so executeSpecificCancelAction does nothing.
        return false;
    }

    @Override
    public void executeSpecificCancelAction()
    {

    }

    @Override
    public boolean isAddPropertyActionVisible()
    {
        return false;
    }

}
