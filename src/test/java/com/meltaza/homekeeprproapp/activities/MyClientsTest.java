/*
 * Drives the agent's My Clients flows end to end under Robolectric against the test backend. The
 * flows are adding clients from contacts or by hand, editing and deleting them, keeping a client's
 * location through a name edit, keeping the location picker across recreation, and inviting by
 * text. Each test starts at an AgentSession dashboard and follows each started activity in turn.
 * It checks both what the screens show and the rows stored in the backend tables. Results that
 * arrive after a click are awaited with TestBackend.waitUntil instead of being read at once. The
 * helpers myClients and addChooser hold the navigation that several tests share.
 */
package com.meltaza.homekeeprproapp.activities;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meltaza.homekeeprproapp.AgentSession;
import com.meltaza.homekeeprproapp.FakeContacts;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.ContactItem;
import com.meltaza.homekeeprproapp.datamodels.request.content.AddNewClientContentData;
import com.meltaza.homekeeprproapp.datamodels.response.AddEntityResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAddNewClientListener;
import com.meltaza.homekeeprproapp.fragments.LocationPickerFragment;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyClientsTest {

    /**
     * Finds the client's row by email in the backend users table; the tests treat a null result as
     * the client not being stored.
     */
    private static JsonObject storedClient(String email) {
        return TestBackend.start().table("users").find("email", email);
    }

    /**
     * Clicks the dashboard's My Clients tile and returns the controller rather than the activity,
     * so callers can pause and resume the screen later to make it reload its list.
     */
    private static ActivityController<MyClientsActivity> myClients(DashboardActivity dashboard) {
        dashboard.findViewById(R.id.my_clients_image_view).performClick();
        return AgentSession.follow(dashboard, MyClientsActivity.class);
    }

    /** My Clients, Add Clients, a client type: the add choices. */
    private static TranslucentAddActivity addChooser(MyClientsActivity clients) {
        clients.findViewById(R.id.add_client_layout).performClick();
        // The add control opens a dialog of client types; the add chooser only starts after an
        // item is picked, so the first item is clicked here.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        return AgentSession.follow(clients, TranslucentAddActivity.class).get();
    }

    @Test
    public void addFromContactsWithPreviewAndSeeThemInvited() {
        // Two fake contacts are installed: Dana with an email and a phone, and Evan with only an
        // email. Only Dana gets selected, so only her row may reach the users table.
        FakeContacts.install(new String[]{"Dana Buyer", "dana@example.com", "415-555-0101", null, null},
                new String[]{"Evan Seller", "evan@example.com", null, null, null});
        TranslucentAddActivity chooser = addChooser(myClients(AgentSession.dashboard(true)).get());
        // In this chooser the contacts button carries the email-invitation label.
        assertEquals("Invite via Email", ((TextView) chooser.findViewById(R.id.choose_from_contacts_button)).getText().toString());
        chooser.findViewById(R.id.choose_from_contacts_button).performClick();
        ChooseClientsActivity contacts = AgentSession.follow(chooser, ChooseClientsActivity.class).get();
        ListView list = contacts.findViewById(R.id.client_list);
        // The contact list is filled asynchronously and has no adapter until the contacts arrive.
        TestBackend.waitUntil(() -> list.getAdapter() != null);
        AgentSession.row(list, "Dana Buyer").performClick();
        // The selection icon's tag holds the ContactItem behind the row. Its email is filled in
        // after the tap, so the test waits for it before previewing.
        ContactItem dana = (ContactItem) AgentSession.row(list, "Dana Buyer").findViewById(R.id.selectionImageView).getTag();
        TestBackend.waitUntil(() -> "dana@example.com".equals(dana.getmEmailAddress()));

        // The invitation is previewed before sending. Closing the preview must finish that
        // activity and leave the contacts screen underneath.
        contacts.findViewById(R.id.preview_invitation_layout).performClick();
        PreviewInvitationEmailActivity preview = AgentSession.follow(contacts, PreviewInvitationEmailActivity.class).get();
        String body = ((TextView) preview.findViewById(R.id.emailBodyTextView1)).getText().toString();
        assertTrue(body, body.contains("buying your new home"));
        preview.findViewById(R.id.closeImageView).performClick();
        assertTrue(preview.isFinishing());

        contacts.findViewById(R.id.invite_clients_layout).performClick();
        // After inviting, the contacts screen shows an invited-clients list in place of the
        // picker, and that view only exists once the backend has answered.
        TestBackend.waitUntil(() -> contacts.findViewById(R.id.invited_clients_list) != null);
        ListView invited = contacts.findViewById(R.id.invited_clients_list);
        assertNotNull(AgentSession.row(invited, "Dana Buyer"));
        assertNotNull(AgentSession.withText(invited, "Invitations sent successfully"));
        // The stored first name is "Dana", taken from the display name "Dana Buyer". Evan was
        // never selected, so no row exists for him.
        assertEquals("Dana", storedClient("dana@example.com").get("first_name").getAsString());
        assertEquals(null, storedClient("evan@example.com"));
    }

    @Test
    public void addManuallyThenEditAndDelete() {
        // The controller is kept so that the test can pause and resume My Clients after the
        // details screen closes, which reloads its list.
        ActivityController<MyClientsActivity> controller = myClients(AgentSession.dashboard(true));
        MyClientsActivity clients = controller.get();
        TranslucentAddActivity chooser = addChooser(clients);
        chooser.findViewById(R.id.add_client_button).performClick();
        ClientDetailsActivity details = AgentSession.follow(chooser, ClientDetailsActivity.class).get();
        ((EditText) details.findViewById(R.id.first_name_edit_text_content)).setText("Fay");
        ((EditText) details.findViewById(R.id.last_name_edit_text_content)).setText("Owner");
        ((EditText) details.findViewById(R.id.email_edit_text)).setText("fay@example.com");
        // The OK control appears only after the add request returns. Pressing it must finish the
        // details screen.
        details.findViewById(R.id.add_client_layout).performClick();
        TestBackend.waitUntil(() -> details.findViewById(R.id.OK_layout) != null);
        details.findViewById(R.id.OK_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(details.isFinishing());

        // After the reload the row reads last name first, so the new client is found as "Owner
        // Fay".
        controller.pause().resume();
        ListView list = clients.findViewById(R.id.clientsListview);
        TestBackend.waitUntil(() -> list.getAdapter() != null);
        AgentSession.row(list, "Owner Fay").findViewById(R.id.contactItemRelativeLayout).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping a row opens the edit form inside My Clients itself, and the add control is
        // relabelled "Update Client".
        assertEquals("Update Client", ((TextView) clients.findViewById(R.id.add_client_layout)).getText().toString());
        // Without cached locations the form is filled only when they arrive.
        TestBackend.waitUntil(() -> "Fay".equals(((EditText) clients.findViewById(R.id.first_name_edit_text_content)).getText().toString()));
        ((EditText) clients.findViewById(R.id.last_name_edit_text_content)).setText("Homeowner");
        // Saving and returning to the list finish separately, so the wait needs both the list view
        // back and the stored last name changed.
        clients.findViewById(R.id.add_client_layout).performClick();
        TestBackend.waitUntil(() -> clients.findViewById(R.id.clientsListview) != null
                && "Homeowner".equals(storedClient("fay@example.com").get("last_name").getAsString()));

        controller.pause().resume();
        ListView again = clients.findViewById(R.id.clientsListview);
        TestBackend.waitUntil(() -> again.getAdapter() != null && AgentSession.withText(again, "Homeowner Fay") != null);
        // A long press asks for confirmation and the positive button deletes. The wait then needs
        // the backend row gone and exactly one entry left in the list adapter.
        AgentSession.row(again, "Homeowner Fay").findViewById(R.id.contactItemRelativeLayout).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.waitUntil(() -> storedClient("fay@example.com") == null && again.getAdapter().getCount() == 1);
    }

    @Test
    public void editingTheNameKeepsTheClientsLocation() {
        // This dashboard variant is given two location names. The loop below picks the id of the
        // "South" row among this agent's locations, and south stays null if there is no such row.
        DashboardActivity dashboard = AgentSession.dashboard(true, "North", "South");
        String agentId = ApplicationDataManager.getInstance().getLoggedInUser().getId();
        String south = null;
        for (JsonObject location : TestBackend.start().table("locations").where("agent_id", agentId)) {
            if ("South".equals(location.get("name").getAsString())) south = location.get("id").getAsString();
        }
        // A one-element array lets the anonymous listener hand its result to the lambda below,
        // because captured locals must be effectively final.
        Object[] added = new Object[1];
        // The client is added straight through the business object with the South location,
        // skipping the form. Any error fails the test with the backend's message.
        new UserOperationsBusinessObject(dashboard).addClient(new AddNewClientContentData("hal@example.com", "Hal",
                "Renter", south, null, "Buyer"), new OnAddNewClientListener() {
            public void onAddNewClientSuccess(AddEntityResponse response) {
                added[0] = response;
            }

            public void onAddNewClientError(String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
        TestBackend.waitUntil(() -> added[0] != null);
        // This precondition confirms the location was stored on add, so a later loss can only come
        // from the edit.
        assertEquals(south, storedClient("hal@example.com").get("location_id").getAsString());

        // the agent opens the client and changes only the last name
        MyClientsActivity clients = myClients(dashboard).get();
        ListView list = clients.findViewById(R.id.clientsListview);
        TestBackend.waitUntil(() -> list.getAdapter() != null && AgentSession.withText(list, "Renter Hal") != null);
        AgentSession.row(list, "Renter Hal").findViewById(R.id.contactItemRelativeLayout).performClick();
        ShadowLooper.idleMainLooper();
        // The location field shows the name only once locations have loaded, so the test waits for
        // "South" before it edits anything.
        TestBackend.waitUntil(() -> "South".equals(((EditText) clients.findViewById(R.id.location_edit_text)).getText().toString()));
        ((EditText) clients.findViewById(R.id.last_name_edit_text_content)).setText("Owner");
        // Only the last name is changed. The checks below need location_id to be present, non-null
        // and still equal to south after the save.
        clients.findViewById(R.id.add_client_layout).performClick();
        TestBackend.waitUntil(() -> clients.findViewById(R.id.clientsListview) != null
                && "Owner".equals(storedClient("hal@example.com").get("last_name").getAsString()));
        JsonObject edited = storedClient("hal@example.com");
        assertTrue(edited.toString(), edited.has("location_id") && !edited.get("location_id").isJsonNull());
        assertEquals(south, edited.get("location_id").getAsString());
    }

    @Test
    public void theLocationPickerSurvivesTurningTheScreen() {
        // Two locations are set up, so the picker should list exactly two rows.
        TranslucentAddActivity chooser = addChooser(myClients(AgentSession.dashboard(true, "North", "South")).get());
        chooser.findViewById(R.id.add_client_button).performClick();
        ActivityController<ClientDetailsActivity> controller = AgentSession.follow(chooser, ClientDetailsActivity.class);
        // Tapping the location field shows LocationPickerFragment as a dialog fragment.
        controller.get().findViewById(R.id.location_edit_text).performClick();
        ShadowLooper.idleMainLooper();

        // Recreating the activity rebuilds it the way a screen turn does. The picker is then
        // looked up by its class-name tag in the new activity's fragment manager, and it must
        // still list both places and still deliver the chosen name to the new details screen.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        ClientDetailsActivity details = controller.get();
        DialogFragment picker = (DialogFragment) details.getFragmentManager().findFragmentByTag(LocationPickerFragment.class.getName());
        ListView places = picker.getDialog().findViewById(R.id.locationListView);
        assertEquals(2, places.getAdapter().getCount());
        AgentSession.row(places, "South").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("South", ((EditText) details.findViewById(R.id.location_edit_text)).getText().toString());
    }

    @Test
    public void inviteByTextOpensTheMessagingAppWithTheInvitation() {
        // A single fake contact is installed with no email and a phone written with parentheses
        // and a space.
        FakeContacts.install(new String[]{"Gus Renter", null, "(415) 555-0133", null, null});
        TranslucentAddActivity chooser = addChooser(myClients(AgentSession.dashboard(true)).get());
        chooser.findViewById(R.id.invite_via_text_button).performClick();
        InviteClientsViaTextActivity text = AgentSession.follow(chooser, InviteClientsViaTextActivity.class).get();
        ListView list = text.findViewById(R.id.client_list);
        TestBackend.waitUntil(() -> list.getAdapter() != null);
        AgentSession.row(list, "Gus Renter").performClick();
        Intent[] started = new Intent[1];
        // The queue of started activities may hold other intents, so each check drains it and
        // keeps the ACTION_SENDTO intent.
        TestBackend.waitUntil(() -> {
            for (Intent i; (i = shadowOf(text).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_SENDTO.equals(i.getAction())) started[0] = i;
            }
            return started[0] != null;
        });
        Intent sms = started[0];
        // The phone's punctuation and spaces are dropped: "(415) 555-0133" becomes
        // "smsto:4155550133".
        assertEquals("smsto:4155550133", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        String url = ApplicationDataManager.getInstance().getLoggedInUser().getUniqueUrl();
        // The message greets the contact by first name and carries the logged-in user's unique
        // URL.
        assertTrue(body, body.startsWith("Hi Gus,") && body.contains("Ann") && body.contains(url));
    }
}
