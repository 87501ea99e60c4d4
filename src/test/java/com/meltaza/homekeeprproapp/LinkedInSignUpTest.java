/*
 * Tests sign-up through LinkedIn under Robolectric. The profile is put into system properties, and
 * an After method removes those properties after each test. The LinkedIn button on the carousel's
 * first page must start a VIEW intent. The test then delivers an intent with the same Uri to the
 * carousel, as the callback would arrive, and waits for the carousel to start OnBoardingActivity
 * with the LinkedIn flag. That form must arrive filled from the profile. Once the missing fields
 * are filled and submitted, the test checks that the photo step shows the profile picture and that
 * the stored agent has the chosen association, state and licence number.
 */
package com.meltaza.homekeeprproapp;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.meltaza.homekeeprproapp.activities.InfoCarouselActivity;
import com.meltaza.homekeeprproapp.activities.OnBoardingActivity;
import com.meltaza.testing.TestBackend;

import backend.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The carousel's LinkedIn button, the LinkedIn sign-in and its callback, the prefilled form. */
@RunWith(RobolectricTestRunner.class)
public class LinkedInSignUpTest {

    /**
     * Each key/value pair becomes a system property named linkedin. plus the key; the form's
     * expected values below are these values.
     */
    private static final String[][] PROFILE = {{"id", "li-7"}, {"firstName", "Hal"}, {"lastName", "Nye"},
            {"email", "hal@example.com"}, {"phone", "5125550199"}, {"company", "Nye Homes"},
            {"companyWebsite", "nyehomes.example"}, {"companyZip", "78701"}};

    /**
     * Removes every property the test set so later tests start without a profile; pictureUrl is
     * not in PROFILE, so it is cleared separately.
     */
    @After
    public void clearProfile() {
        for (String[] p : PROFILE) System.clearProperty("linkedin." + p[0]);
        System.clearProperty("linkedin.pictureUrl");
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    @Test
    public void linkedInProfilePrefillsTheSignUpForm() {
        BackendServer server = TestBackend.start();
        for (String[] p : PROFILE) System.setProperty("linkedin." + p[0], p[1]);
        // The string returned by saveImage becomes the picture URL; the 50-pixel size is what the
        // photo step is later checked for.
        System.setProperty("linkedin.pictureUrl", server.saveImage(CreateAccountTest.png(50), "hal.png"));
        ActivityController<InfoCarouselActivity> carousel = Robolectric.buildActivity(InfoCarouselActivity.class).setup();
        InfoCarouselActivity c = carousel.get();
        ViewPager pager = c.findViewById(R.id.pager);
        // The licence dialog is up; the LinkedIn button of the page in view is still there.
        pager.getChildAt(0).findViewById(R.id.linkedin_sign_up_button).performClick();
        // The LinkedIn button opens a VIEW intent, as for a browser.
        Intent browser = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // LinkedIn sends the member back to the app's callback address, which the carousel takes.
        carousel.newIntent(new Intent(Intent.ACTION_VIEW, browser.getData()));
        // The callback is handled asynchronously; peek leaves the intent in the queue for the get
        // that follows.
        TestBackend.waitUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
        Intent signUp = shadowOf(c).getNextStartedActivity();
        // The flag makes the onboarding screen start as the LinkedIn sign-up form.
        assertTrue(signUp.getBooleanExtra(OnBoardingActivity.LINKEDIN_SIGN_UP_KEY, false));

        Activity a = Robolectric.buildActivity(OnBoardingActivity.class, signUp).setup().get();
        assertEquals("Hal", text(a, R.id.first_name_edit_text_content));
        assertEquals("Nye", text(a, R.id.last_name_edit_text_content));
        assertEquals("hal@example.com", text(a, R.id.email_edit_text));
        assertEquals("5125550199", text(a, R.id.phone_edit_text_content));
        assertEquals("Nye Homes", text(a, R.id.company_name_edit_text_content));
        assertEquals("nyehomes.example", text(a, R.id.company_website_edit_text_content));
        assertEquals("78701", text(a, R.id.office_zip_edit_text_content));
        // A password is still asked for even though the profile filled the rest of the form.
        assertTrue(a.findViewById(R.id.password_edit_text).isShown());

        // On a first start the countries are loaded here; the chosen state, association and licence reach the account.
        CreateAccountTest.type(a, R.id.password_edit_text, "secret1");
        CreateAccountTest.type(a, R.id.real_estate_no_edit_text_content, "TX-777");
        CreateAccountTest.choose(a, R.id.countries_spinner, "United States");
        CreateAccountTest.choose(a, R.id.states_spinner, "Texas");
        CreateAccountTest.choose(a, R.id.associations_spinner, "Texas Association of Realtors");
        a.findViewById(R.id.agree_check_box).performClick();
        // Submits the form, which creates the account and moves to the photo step.
        a.findViewById(R.id.next_layout_1).performClick();
        TestBackend.waitUntil(() -> a.findViewById(R.id.takeButton) != null);
        // The photo step shows the LinkedIn picture, not the new account's blank one.
        CreateAccountTest.waitForPicture(a, 50);
        // Looked up by the profile's email once the account exists.
        JsonObject agent = server.table("agents").find("email", "hal@example.com");
        assertEquals("Texas Association of Realtors", agent.getAsJsonObject("association").get("name").getAsString());
        assertEquals("Texas", agent.getAsJsonObject("state").get("state").getAsString());
        assertEquals("TX-777", agent.get("license_number").getAsString());
    }
}
