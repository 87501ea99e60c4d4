/*
 * Drives the dashboard's My Info flow against the test backend. It seeds an agent row, signs in,
 * and follows the dashboard's My Info click into the onboarding screen. It then edits the profile,
 * replaces the photo and deletes the logo. The JSON object that addAgent returns is read again
 * after each server call, and the assertions expect it to hold what the app saved, so that object
 * acts as the live backend row. Every step waits with waitUntil because the app's server calls
 * finish asynchronously, and each later step depends on the earlier one having settled.
 */
package com.meltaza.homekeeprproapp;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.meltaza.homekeeprproapp.activities.DashboardActivity;
import com.meltaza.homekeeprproapp.activities.OnBoardingActivity;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's My Info: edit and save the profile, change and delete the photo and logo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyInfoTest {

    @Test
    public void editProfileAndChangePhotoAndLogo() throws Exception {
        // The server reference is used only to copy the seeded association row, so the form's
        // spinner has a stored association to select.
        BackendServer server = TestBackend.start();
        JsonObject agent = SignInTest.addAgent("ivy@example.com", "secret1");
        agent.addProperty("mobile_phone", "(512) 555-0144");
        agent.addProperty("company_name", "Ivy Realty");
        agent.addProperty("company_address", "78701");
        JsonObject state = new JsonObject();
        state.addProperty("state", "Texas");
        state.addProperty("country", "United States");
        agent.add("state", state);
        // deepCopy gives the agent its own association object, so a change on either side does not
        // alter the associations table's row.
        agent.add("association", server.table("associations").find("name", "Texas Association of Realtors").deepCopy());
        Activity d = SignInTest.dashboardAfterSignIn("ivy@example.com", "secret1");
        d.findViewById(R.id.my_info_image_view).performClick();
        // Under Robolectric the click only records the intent, so the test builds
        // OnBoardingActivity from it by hand.
        Intent myInfo = shadowOf(d).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(OnBoardingActivity.class, myInfo).setup().get();

        // The form shows the profile; an emptied required field is refused.
        Spinner association = a.findViewById(R.id.associations_spinner);
        // The spinner fills asynchronously; the phone check and the edits below assume the form
        // already holds the profile.
        TestBackend.waitUntil(() -> "Texas Association of Realtors".equals(association.getSelectedItem()));
        assertEquals("(512) 555-0144", ((EditText) a.findViewById(R.id.phone_edit_text_content)).getText().toString());
        // With the company name emptied, Next must stop on this step and show only the toast.
        CreateAccountTest.type(a, R.id.company_name_edit_text_content, "");
        a.findViewById(R.id.next_layout_1).performClick();
        assertEquals("Please enter your company name.", ShadowToast.getTextOfLatestToast());
        CreateAccountTest.type(a, R.id.company_name_edit_text_content, "Ivy & Co Realty");
        CreateAccountTest.type(a, R.id.office_phone_edit_text_content, "512 555 0145");
        a.findViewById(R.id.next_layout_1).performClick();
        // takeButton appears once the photo step is showing, which means the save has returned;
        // only then are the stored values checked.
        TestBackend.waitUntil(() -> a.findViewById(R.id.takeButton) != null);
        assertEquals("Ivy & Co Realty", agent.get("company_name").getAsString());
        // The office phone is typed as "512 555 0145" and stored as "(512) 555-0145", so the app
        // formats it before sending.
        assertEquals("(512) 555-0145", agent.get("office_phone").getAsString());

        // Photo: delete the old one, then choose a new one and upload it.
        String photo = agent.get("profile_picture").getAsString();
        a.findViewById(R.id.deleteButton).performClick();
        // Delete replaces the picture with another value instead of removing the field, so the
        // wait compares against the old value. defaultPhoto keeps the replacement so the upload
        // can be seen as a further change.
        TestBackend.waitUntil(() -> !agent.get("profile_picture").getAsString().equals(photo));
        String defaultPhoto = agent.get("profile_picture").getAsString();
        // Feeds an image through the choose button; Next then uploads it and moves on to the logo
        // step.
        CreateAccountTest.pickImage(a, R.id.chooseButton, 60);
        a.findViewById(R.id.next_layout).performClick();
        TestBackend.waitUntil(() -> !agent.get("profile_picture").getAsString().equals(defaultPhoto));

        // Logo: delete it; Next then has nothing to upload.
        TestBackend.waitUntil(() -> a.findViewById(R.id.takeButton) == null);
        // By now takeButton is gone and the logo step is showing, so deleteButton refers to the
        // logo.
        String logo = agent.get("company_logo").getAsString();
        a.findViewById(R.id.deleteButton).performClick();
        TestBackend.waitUntil(() -> !agent.get("company_logo").getAsString().equals(logo));
        // The app clears the logo once it has the server's answer, which can come a little later.
        TestBackend.waitUntil(() -> ((ImageView) a.findViewById(R.id.customImageView)).getDrawable() == null);
        assertNull(((ImageView) a.findViewById(R.id.customImageView)).getDrawable());
        // Captured after the delete; the last assertion shows that Next with no chosen image
        // leaves the logo unchanged.
        String defaultLogo = agent.get("company_logo").getAsString();
        a.findViewById(R.id.next_layout).performClick();
        // check_box_1 marks the step after the logo; skipping it ends onboarding, which starts the
        // dashboard and finishes this screen.
        TestBackend.waitUntil(() -> a.findViewById(R.id.check_box_1) != null);
        a.findViewById(R.id.action_skip_container).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(defaultLogo, agent.get("company_logo").getAsString());
    }
}
