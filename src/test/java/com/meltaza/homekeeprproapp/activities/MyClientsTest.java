package com.meltaza.homekeeprproapp.activities;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meltaza.homekeeprproapp.AgentSession;
import com.meltaza.homekeeprproapp.FakeContacts;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.entities.ContactItem;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyClientsTest {

    private static JsonObject storedClient(String email) {
        return TestBackend.start().table("users").find("email", email);
    }

    /** Dashboard, My Clients, Add Clients, a client type, then one of the add choices. */
    private static TranslucentAddActivity addChooser(DashboardActivity dashboard) {
        dashboard.findViewById(R.id.my_clients_image_view).performClick();
        MyClientsActivity clients = AgentSession.follow(dashboard, MyClientsActivity.class).get();
        clients.findViewById(R.id.add_client_layout).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        return AgentSession.follow(clients, TranslucentAddActivity.class).get();
    }

    @Test
    public void addFromContactsWithPreviewAndSeeThemInvited() {
        FakeContacts.install(new String[]{"Dana Buyer", "dana@example.com", "415-555-0101", null, null},
                new String[]{"Evan Seller", "evan@example.com", null, null, null});
        DashboardActivity dashboard = AgentSession.dashboard(true);
        TranslucentAddActivity chooser = addChooser(dashboard);
        assertEquals("Invite via Email", ((TextView) chooser.findViewById(R.id.choose_from_contacts_button)).getText().toString());
        chooser.findViewById(R.id.choose_from_contacts_button).performClick();
        ChooseClientsActivity contacts = AgentSession.follow(chooser, ChooseClientsActivity.class).get();
        ListView list = contacts.findViewById(R.id.client_list);
        TestBackend.waitUntil(() -> list.getAdapter() != null);
        AgentSession.row(list, "Dana Buyer").performClick();
        ContactItem dana = (ContactItem) AgentSession.row(list, "Dana Buyer").findViewById(R.id.selectionImageView).getTag();
        TestBackend.waitUntil(() -> "dana@example.com".equals(dana.getmEmailAddress()));

        contacts.findViewById(R.id.preview_invitation_layout).performClick();
        PreviewInvitationEmailActivity preview = AgentSession.follow(contacts, PreviewInvitationEmailActivity.class).get();
        String body = ((TextView) preview.findViewById(R.id.emailBodyTextView1)).getText().toString();
        assertTrue(body, body.contains("buying your new home"));
        preview.findViewById(R.id.closeImageView).performClick();
        assertTrue(preview.isFinishing());

        contacts.findViewById(R.id.invite_clients_layout).performClick();
        TestBackend.waitUntil(() -> contacts.findViewById(R.id.invited_clients_list) != null);
        ListView invited = contacts.findViewById(R.id.invited_clients_list);
        assertNotNull(AgentSession.row(invited, "Dana Buyer"));
        assertNotNull(AgentSession.withText(invited, "Invitations sent successfully"));
        assertEquals("Dana", storedClient("dana@example.com").get("first_name").getAsString());
        assertEquals(null, storedClient("evan@example.com"));
    }
}
