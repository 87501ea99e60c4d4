/*
 * Composes a message, checks that sending with no recipient is refused, picks two of three
 * clients, sends, and reopens the sent message. The three clients are seeded through addClient,
 * which calls the business object directly and waits for its listener. The compose dialog belongs
 * to the messages activity, and the client picker is a separate activity that writes its choice
 * back into that dialog. The test checks the backend messages table for the recipients and reads
 * the message's body and recipients back on the messages screen.
 */
package com.meltaza.homekeeprproapp.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meltaza.homekeeprproapp.AgentSession;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.request.content.AddNewClientContentData;
import com.meltaza.homekeeprproapp.datamodels.response.AddEntityResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAddNewClientListener;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyMessagesTest {

    @Test
    public void composeToTwoPickedClientsSendAndOpenIt() {
        DashboardActivity dashboard = AgentSession.dashboard(true);
        // Three clients are seeded so that picking two is a real subset and the stored recipient
        // count can be told apart.
        addClient(dashboard, "Ivy", "Lane", "ivy@example.com");
        addClient(dashboard, "Jon", "Hill", "jon@example.com");
        addClient(dashboard, "Kim", "Park", "kim@example.com");

        dashboard.findViewById(R.id.my_messages_image_view).performClick();
        MyMessagesToClientsActivity messages = AgentSession.follow(dashboard, MyMessagesToClientsActivity.class).get();
        messages.findViewById(R.id.send_new_message_layout).performClick();
        ShadowLooper.idleMainLooper();
        Dialog compose = ShadowDialog.getLatestDialog();
        ((EditText) compose.findViewById(R.id.subject_edit_text_content)).setText("Gutters");
        ((EditText) compose.findViewById(R.id.message_body_edit_text)).setText("Time to clean the gutters before the rains.");
        // With no recipient chosen, sending only shows a toast and leaves the dialog open.
        compose.findViewById(R.id.send_layout).performClick();
        assertEquals("Please select at least one client", ShadowToast.getTextOfLatestToast());

        compose.findViewById(R.id.pick_clients_layout).performClick();
        // The picker is followed from the messages activity, because the compose dialog runs
        // inside that activity.
        PickClientsActivity pick = AgentSession.follow(messages, PickClientsActivity.class).get();
        ListView clients = pick.findViewById(R.id.pick_clients_list);
        TestBackend.waitUntil(() -> clients.getAdapter() != null);
        AgentSession.row(clients, "Ivy Lane").performClick();
        AgentSession.row(clients, "Kim Park").performClick();
        // Submitting finishes the picker and fills the To field with a summary that starts "2
        // clients as of ".
        pick.findViewById(R.id.submit_clients_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(pick.isFinishing());
        String to = ((TextView) compose.findViewById(R.id.to_edit_text_content)).getText().toString();
        assertTrue(to, to.startsWith("2 clients as of "));

        compose.findViewById(R.id.send_layout).performClick();
        // Sending asks for confirmation. After the positive button, the dialog closes only once
        // the backend has taken the message.
        TestBackend.waitUntil(() -> AgentSession.shownAlert() != null);
        AgentSession.shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.waitUntil(() -> !compose.isShowing());
        List<JsonObject> sent = TestBackend.start().table("messages").where("subject", "Gutters");
        // Only Ivy and Kim were picked, so the stored message lists exactly two client ids.
        assertEquals(2, sent.get(0).getAsJsonArray("client_ids").size());

        ListView list = messages.findViewById(R.id.header_messagesListView);
        TestBackend.waitUntil(() -> list.getAdapter() != null);
        // Tapping the subject row shows the body and a recipients list within the same activity,
        // and that list has exactly the two picked clients.
        AgentSession.row(list, "Gutters").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Time to clean the gutters before the rains.",
                ((TextView) messages.findViewById(R.id.message_description_text_view)).getText().toString());
        ListView recipients = messages.findViewById(R.id.simple_messageListview);
        assertNotNull(AgentSession.row(recipients, "Ivy Lane"));
        assertNotNull(AgentSession.row(recipients, "Kim Park"));
        assertEquals(2, recipients.getAdapter().getCount());
    }

    /** A client added the way ClientDetailsFragment adds one. */
    private static void addClient(DashboardActivity dashboard, String first, String last, String email) {
        // The one-element array lets the anonymous listener pass its result to the waiting lambda.
        // The client has no location, and any error fails the test with the backend's message.
        Object[] done = new Object[1];
        new UserOperationsBusinessObject(dashboard).addClient(new AddNewClientContentData(email, first, last, null,
                null, "Buyer"), new OnAddNewClientListener() {
            public void onAddNewClientSuccess(AddEntityResponse response) {
                done[0] = response;
            }

            public void onAddNewClientError(String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
        TestBackend.waitUntil(() -> done[0] != null);
    }
}
