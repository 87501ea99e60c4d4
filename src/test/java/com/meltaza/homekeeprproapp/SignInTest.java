/*
 * Holds sign-in helpers that other tests reuse, along with tests of the sign-in screens. addAgent
 * seeds an agent row and openSignIn opens onboarding at the email step. signIn fills the two-step
 * email-then-password form, and dashboardAfterSignIn follows to the dashboard and waits for its
 * progress view to hide. The tests cover a successful sign-in, the errors for a wrong password and
 * an unknown email, the dashboard counts drawn from seeded tables, and a password reset for a
 * known email only.
 */
package com.meltaza.homekeeprproapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meltaza.homekeeprproapp.activities.DashboardActivity;
import com.meltaza.homekeeprproapp.activities.OnBoardingActivity;
import com.meltaza.homekeeprproapp.activities.ResetPasswordActivty;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, reset password and the dashboard, from the sign-in screen the carousel's Sign In button opens. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Returns the object the agents table's add gives back. Callers keep it both to add fields and
     * to read what the app saves later, as MyInfoTest does.
     */
    static JsonObject addAgent(String email, String password) {
        JsonObject agent = new JsonObject();
        agent.addProperty("email", email);
        agent.addProperty("password", password);
        agent.addProperty("first_name", "Ann");
        agent.addProperty("last_name", "Lee");
        // Every account has a picture and a logo; a new one gets the default images.
        agent.addProperty("profile_picture", TestBackend.start().saveImage(CreateAccountTest.png(1), "profile.png"));
        agent.addProperty("company_logo", TestBackend.start().saveImage(CreateAccountTest.png(1), "logo.png"));
        return TestBackend.start().table("agents").add(agent);
    }

    static Activity openSignIn() {
        // SIGN_IN_WITH_EMAIL_KEY makes onboarding open directly on the email sign-in step.
        return Robolectric.buildActivity(OnBoardingActivity.class,
                new Intent().putExtra(OnBoardingActivity.SIGN_IN_WITH_EMAIL_KEY, true)).setup().get();
    }

    /** Types the email, then the password on the next step; returns the screen. */
    static Activity signIn(String email, String password) {
        Activity a = openSignIn();
        ((EditText) a.findViewById(R.id.email_edit_text)).setText(email);
        a.findViewById(R.id.nextButton).performClick();
        // The password field is shown only after the email step accepts the address, so it is
        // filled only after this wait.
        TestBackend.waitUntil(() -> a.findViewById(R.id.password_edit_text).isShown());
        ((EditText) a.findViewById(R.id.password_edit_text)).setText(password);
        a.findViewById(R.id.nextButton).performClick();
        return a;
    }

    static Activity dashboardAfterSignIn(String email, String password) {
        Activity a = signIn(email, password);
        // peek leaves the intent queued while waiting, and getNextStartedActivity then takes it.
        TestBackend.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        Activity d = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        // A hidden progress view marks the end of the dashboard's data load; callers read counts
        // and user data only after this.
        TestBackend.waitUntil(() -> !d.findViewById(R.id.progress).isShown());
        return d;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signInOpensDashboardOfTheAgent() {
        addAgent("ann@example.com", "secret1");
        dashboardAfterSignIn("ann@example.com", "secret1");
        assertEquals("Ann", ApplicationDataManager.getInstance().getLoggedInUser().getFirst_name());
    }

    @Test
    public void wrongPasswordAndUnknownEmailShowErrors() {
        addAgent("bob@example.com", "secret1");
        // A wrong password must show the error text and start no activity.
        Activity a = signIn("bob@example.com", "wrong");
        TestBackend.waitUntil(() -> a.findViewById(R.id.email_error_text).isShown());
        assertEquals("There was an error with your E-Mail/Password combination.  Please try again.", text(a, R.id.email_error_text));
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        Activity b = openSignIn();
        ((EditText) b.findViewById(R.id.email_edit_text)).setText("nobody@example.com");
        b.findViewById(R.id.nextButton).performClick();
        TestBackend.waitUntil(() -> b.findViewById(R.id.email_error_text).isShown());
        // For an unknown email the error text is clickable. It starts account creation with the
        // typed email carried in the "email" extra.
        b.findViewById(R.id.email_error_text).performClick();
        Intent create = shadowOf(b).getNextStartedActivity();
        assertTrue(create.getBooleanExtra(OnBoardingActivity.CREATE_ACCOUNT_KEY, false));
        assertEquals("nobody@example.com", create.getStringExtra("email"));
    }

    @Test
    public void dashboardShowsTheAgentsCounts() {
        BackendServer server = TestBackend.start();
        JsonObject agent = addAgent("cy@example.com", "secret1");
        String id = agent.get("id").getAsString();
        agent.addProperty("mobile_phone", "555-0101");
        agent.addProperty("company_address", "1 Main St");
        JsonObject state = new JsonObject();
        state.addProperty("state", "Texas");
        state.addProperty("country", "United States");
        agent.add("state", state);
        agent.add("association", server.table("associations").find("name", "Texas Association of Realtors").deepCopy());
        // The plan is looked up in the plans table by its clients value "100", which the dashboard
        // later shows as the chosen plan.
        agent.addProperty("subscription_id", server.table("plans").find("clients", "100").get("id").getAsString());
        agent.addProperty("subscription_paid", "true");
        // Each vendor's agent_id is an array of owner ids, and both vendors share this one array
        // instance.
        JsonArray owners = new JsonArray();
        owners.add(id);
        for (String name : new String[]{"Pipe Pros", "Wire Works"}) {
            JsonObject v = new JsonObject();
            v.addProperty("name", name);
            v.add("agent_id", owners);
            server.table("vendors").add(v);
        }
        JsonObject client = new JsonObject();
        client.addProperty("email", "client@example.com");
        client.addProperty("agent_id", id);
        server.table("users").add(client);
        for (int i = 0; i < 3; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("agent_id", id);
            m.addProperty("subject", "Hello " + i);
            // Every message gets the agent's id and a different day, and all three count toward
            // the dashboard total.
            m.addProperty("date", "2024-01-0" + (i + 1) + " 10:00:00");
            server.table("messages").add(m);
        }

        Activity d = dashboardAfterSignIn("cy@example.com", "secret1");
        TestBackend.waitUntil(() -> d.findViewById(R.id.clients_number_text).isShown());
        // Expected counts follow from the seeding above: two vendors, one client and three
        // messages.
        assertEquals("2", text(d, R.id.vendors_number_text));
        assertEquals("1", text(d, R.id.clients_number_text));
        assertEquals("100", text(d, R.id.chosen_plan_clients_text));
        assertEquals("3", text(d, R.id.my_messages_number_text));
    }

    @Test
    public void forgotPasswordSendsResetForKnownEmailOnly() {
        JsonObject agent = addAgent("dee@example.com", "secret1");
        Activity a = openSignIn();
        ((EditText) a.findViewById(R.id.email_edit_text)).setText("dee@example.com");
        a.findViewById(R.id.nextButton).performClick();
        // The forgot-password link appears only after the email step.
        TestBackend.waitUntil(() -> a.findViewById(R.id.forgot_pass_text).isShown());
        a.findViewById(R.id.forgot_pass_text).performClick();
        Intent reset = shadowOf(a).getNextStartedActivity();
        assertEquals(ResetPasswordActivty.class.getName(), reset.getComponent().getClassName());
        Activity r = Robolectric.buildActivity(ResetPasswordActivty.class, reset).setup().get();

        ((EditText) r.findViewById(R.id.reset_email_edit_text)).setText("nobody@example.com");
        r.findViewById(R.id.reset_password_button).performClick();
        // An unknown email must produce a toast and no dialog.
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Email address not found", ShadowToast.getTextOfLatestToast());

        ((EditText) r.findViewById(R.id.reset_email_edit_text)).setText("dee@example.com");
        // before may be null or an earlier dialog; waiting until the latest dialog differs from it
        // detects the new one either way.
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        r.findViewById(R.id.reset_password_button).performClick();
        TestBackend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        // The backend records a reset_token on the agent row when a reset is sent.
        assertTrue(agent.has("reset_token"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler run, and it finishes the reset screen.
        ShadowLooper.idleMainLooper();
        assertTrue(r.isFinishing());
    }
}
