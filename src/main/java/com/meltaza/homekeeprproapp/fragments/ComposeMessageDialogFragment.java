/*
 * Lets the user write a message with a subject and body, choose recipients in PickClientsActivity,
 * and post it through UserOperationsBusinessObject, which answers through the three listener
 * interfaces this class implements. Chosen client ids arrive by local broadcast in
 * mMessageReceiver, which stores them in clientIdsList and writes a count into the To field;
 * sending reads that list. When a post gets a server response, the fragment chains a notifications
 * fetch and then a profile fetch, saving each result in ApplicationDataManager before it dismisses
 * itself. ACTION_BUSINESS_OPERATION_STARTED and ACTION_BUSINESS_OPERATION_FINISHED broadcasts mark
 * the busy period, and every dismissal announces REFRESH_MESSAGES_LIST_ACTION locally.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.PickClientsActivity;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.ClientIdsList;
import com.meltaza.homekeeprproapp.datamodels.entities.NotificationMessage;
import com.meltaza.homekeeprproapp.datamodels.response.AddEntityResponse;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetNotificationMessagesListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetProfileReceivedListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnPostNotificationMessageListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.FlurryUtility;
import com.meltaza.homekeeprproapp.utils.GAUtilsPro;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The fragment showing dialog that is responsible of composing new message for selected
 * clients
 *
 */
public class ComposeMessageDialogFragment extends DialogFragment implements View.OnClickListener,
        OnPostNotificationMessageListener, OnGetNotificationMessagesListener,
        OnGetProfileReceivedListener {

    private TextView subjectTextView;
    private TextView bodyTextView;
    private TextView toTextView;
    /**
     * Set only by mMessageReceiver and null until clients are picked, which verifyEnteredData
     * treats as having no recipients.
     */
    private ClientIdsList clientIdsList;
    /**
     * Created only when a user is logged in; the send path and all callback chains use this
     * instance.
     */
    private UserOperationsBusinessObject userOperationsBusinessObject;

    public static final String DIALOG_DISMISSED_INTENT_KEY = "DIALOG_DISMISSED_INTENT_KEY";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.push_notifications_message_layout, container);
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
        // With no logged-in user the app restarts and the bare view is returned, so the text
        // views, the business object and the receiver are all left unset.
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            LinearLayout pickClientsLayout = (LinearLayout) view.findViewById(R.id.pick_clients_layout);
            pickClientsLayout.setOnClickListener(this);

            LinearLayout sendMessageLayout = (LinearLayout) view.findViewById(R.id.send_layout);
            sendMessageLayout.setOnClickListener(this);

            subjectTextView = (TextView) view.findViewById(R.id.subject_edit_text_content);
            bodyTextView = (TextView) view.findViewById(R.id.message_body_edit_text);
            // The Scroller, the two-line cap and ScrollingMovementMethod make a long body scroll
            // inside the field rather than grow the dialog.
            bodyTextView.setScroller(new Scroller(getActivity()));
            bodyTextView.setMaxLines(2);
            bodyTextView.setVerticalScrollBarEnabled(true);
            bodyTextView.setMovementMethod(new ScrollingMovementMethod());
            toTextView = (TextView) view.findViewById(R.id.to_edit_text_content);
            toTextView.setOnClickListener(this);

            // register the broadcast receiver
            IntentFilter filter = new IntentFilter(ActivityActionReceiver.SUBMIT_SELECTED_CLIENTS_INTENT);
            // Paired with the unregister call in onDestroy; only LocalBroadcastManager senders in
            // this process reach this receiver.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, filter);

            userOperationsBusinessObject = new UserOperationsBusinessObject(getActivity());
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps the dialog the superclass builds and only sets its title.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.send_meesage_title_text);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Sent through LocalBroadcastManager before the superclass handles the dismissal, so local
        // receivers hear of every close, whether it follows a send, an error or a cancel.
        Intent intent = new Intent("REFRESH_MESSAGES_LIST_ACTION");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both this row and the To field open PickClientsActivity, but only this row logs
            // analytics events.
            case R.id.pick_clients_layout:
                getTracker().trackEvent("AGENTS_MESSAGES_ANDROID", "Agent_Msg_Select_Clients", getTracker().getUsersDetailsString());
                FlurryUtility.logAgentFlurryEvent("Agent_Msg_Select_Clients");

                Intent startPickClientsIntent = new Intent(getActivity(),
                        PickClientsActivity.class);
                startActivity(startPickClientsIntent);
                break;

            case R.id.send_layout:
                // Only the Flurry event is logged here; the tracker's send event fires later, once
                // the server reports success.
                FlurryUtility.logAgentFlurryEvent("Agent_Msg_Send");

                sendPushMessage();
                break;


            case R.id.to_edit_text_content:
                Intent pickClientsIntent = new Intent(getActivity(),
                        PickClientsActivity.class);
                startActivity(pickClientsIntent);
                break;
        }
    }

    /**
     * Starts the post push message process
     */
    private void sendPushMessage() {
        String subjectString = subjectTextView.getText().toString();
        String bodyString = bodyTextView.getText().toString();

        // Nothing is sent and no busy broadcast goes out unless all three checks pass.
        if (verifyEnteredData(subjectString, bodyString, clientIdsList)) {
            Activity activity = getActivity();
            // Sent with the activity's own sendBroadcast, not LocalBroadcastManager, so only
            // receivers registered on a Context get it; each callback path that ends the chain
            // sends the matching FINISHED action the same way.
            activity.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
            // The send time is the device's current time, formatted by Utils for the server; the
            // outcome comes back through onPostNotificationMessageSuccess or
            // onPostNotificationMessageError.
            userOperationsBusinessObject.pushNewMessage(subjectString, bodyString, Utils.formatDateToServerString(Calendar.getInstance()), clientIdsList, this);
        }
    }

    /**
     * Verifies that the entered data is valid
     *
     * @param subjectString  the string holding the entered subject
     * @param bodyString     the string holding the entered body
     * @param clientIdsList  the list with the selected clients
     * @return  true in case the data fill in properly
     */
    private boolean verifyEnteredData(String subjectString, String bodyString, ClientIdsList clientIdsList) {
        boolean result = false;
        // Checks run in order: subject, body, then recipients, so only the first missing item is
        // toasted. Text made only of spaces counts as filled, because isEmpty does not trim.
        if (subjectString == null || subjectString.isEmpty()) {
            Toast.makeText(getActivity(), "Subject is mandatory", Toast.LENGTH_SHORT).show();
        } else if (bodyString == null || bodyString.isEmpty()) {
            Toast.makeText(getActivity(), "Message body is mandatory", Toast.LENGTH_SHORT).show();
        } else if (clientIdsList == null || clientIdsList.getClientIdsList() == null
                || clientIdsList.getClientIdsList().isEmpty()) {
            Toast.makeText(getActivity(), "Please select at least one client", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    // the broadcast receiver that is notified when the clients have been selected
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ActivityActionReceiver.SUBMIT_SELECTED_CLIENTS_INTENT)) {
                // The extra replaces any earlier selection, even when it is null.
                clientIdsList = (ClientIdsList) intent.getSerializableExtra(ActivityActionReceiver.CLIENT_IDS_KEY);
                if (clientIdsList != null &&
                        clientIdsList.getClientIdsList() != null && !clientIdsList.getClientIdsList().isEmpty()) {
                    int clientsNumber = clientIdsList.getClientIdsList().size();
                    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                    String nowDateString = formatter.format(Calendar.getInstance().getTime());
                    String clientsString = " clients as of %s";
                    String clientString = " client as of %s";
                    String finalTextString;
                    // Chooses singular or plural wording. Three ids give "3 clients as of "
                    // followed by today's date as MM/dd/yyyy in the default locale; one id gives
                    // "1 client as of " and the date.
                    if (clientsNumber > 1) {
                        finalTextString = String.valueOf(clientsNumber) + String.format(clientsString, nowDateString);
                    } else {
                        finalTextString = String.valueOf(clientsNumber) + String.format(clientString, nowDateString);
                    }
                    toTextView.setText(finalTextString);
                } else {
                    // A missing or empty selection clears the To field, and clientIdsList then
                    // fails validation.
                    toTextView.setText("");
                }
            }
        }
    };

    /**
     * Helper inner class holding the broadcast action and extra key for the selected clients
     *
     */
    private static class ActivityActionReceiver {

        /**
         * These values must match those of the component that broadcasts the selected client ids.
         */
        private static final String SUBMIT_SELECTED_CLIENTS_INTENT = "SUBMIT_SELECTED_CLIENTS_ACTION";
        private static final String CLIENT_IDS_KEY = "CLIENT_IDS_KEY";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister since the fragment is about to be destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onPostNotificationMessageSuccess(AddEntityResponse addEntityResponse) {
        // Only a success value of exactly 1 counts as sent. Any other value shows the server's
        // message and still refreshes the notifications, so the chain ends in the usual dismissal.
        if (addEntityResponse.getSuccess() == 1) {
            getTracker().trackEvent("AGENTS_MESSAGES_ANDROID", "Agent_Msg_Send", getTracker().getMessageAndDetails(addEntityResponse));
            showMessageSentAlertDialog();
        } else {
            Toast.makeText(getActivity(), "Message sending failed. " + addEntityResponse.getMessage(), Toast.LENGTH_SHORT).show();
            userOperationsBusinessObject.getNotifications(this);
        }
    }

    /**
     * Shows a simple alert dialog for confirming that the message was successfully sent
     */
    private void showMessageSentAlertDialog() {
        // The alert cannot be cancelled, so its OK button is the only way on; pressing it starts
        // the notifications refresh that leads to this fragment's dismissal.
        Dialog licenseDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.message_sent_alert)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // get the new list of the notifications
                                userOperationsBusinessObject.getNotifications(ComposeMessageDialogFragment.this);
                            }
                        }
                )
                .create();

        licenseDialog.show();
    }

    @Override
    public void onPostNotificationMessageError(String error) {
        // A transport error ends the busy state but leaves this dialog open with its fields
        // intact.
        Toast.makeText(getActivity(), "Message sending failed", Toast.LENGTH_SHORT).show();
        Activity activity = getActivity();
        activity.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
    }


    @Override
    public void onGetNotificationMessagesSuccess(List<NotificationMessage> messageList) {
        // Saves the fetched list and then chains a profile fetch; dismissal waits for
        // onGetProfileSuccess or onGetProfileError.
        ApplicationDataManager.getInstance().saveCurrentMessagesData(messageList, getActivity());
        userOperationsBusinessObject.getDetails(this);
    }

    @Override
    public void onGetNotificationMessagesError(String error) {
        // An error here skips the profile fetch but still ends the busy state and closes the
        // dialog.
        Activity activity = getActivity();
        activity.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        dismiss();
    }

    @Override
    public void onGetProfileSuccess(LoginResponse loginResponse) {
        // The refreshed profile replaces the logged-in user that onCreateView and HomeFragment
        // read from ApplicationDataManager.
        ApplicationDataManager.getInstance().setLoggedInUser(loginResponse);
        Activity activity = getActivity();
        activity.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        dismiss();
    }

    @Override
    public void onGetProfileError(String error) {
        Activity activity = getActivity();
        activity.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        dismiss();
    }

    /**
     * Casts the application to MeltaZaProApplication, so the fragment must be attached to an
     * activity when this is called.
     */
    protected GAUtilsPro getTracker() {
        // Get tracker.
        return ((MeltaZaProApplication) getActivity().getApplication()).getGaUtilsPro();
    }
}
