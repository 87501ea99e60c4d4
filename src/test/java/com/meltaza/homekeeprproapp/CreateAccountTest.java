/*
 * Robolectric tests of account creation, run with a fixed screen configuration. The static helpers
 * are also used by LinkedInSignUpTest. type and choose fill the form, png builds real image bytes,
 * and pickImage and waitForPicture answer the picture picker and wait for the result. The main
 * test walks every onboarding step in order. Each step is reached by waiting for one of its views,
 * and a backend field is compared with its earlier value to confirm an upload. The main test ends
 * by checking the stored agent record. The second test covers refusals: the terms not accepted,
 * and an email that already belongs to an agent.
 */
package com.meltaza.homekeeprproapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meltaza.homekeeprproapp.activities.DashboardActivity;
import com.meltaza.homekeeprproapp.activities.OnBoardingActivity;
import com.meltaza.testing.TestBackend;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Create an account from the carousel's Create Account button and go through the onboarding steps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreateAccountTest {

    /**
     * Sets the text directly; no key events are sent.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits until the item is in the spinner's adapter, then selects it by index.
     */
    static void choose(Activity a, int spinnerId, String item) {
        // Looked up again while waiting: the form may be shown anew while its lists load.
        TestBackend.waitUntil(() -> position(a.findViewById(spinnerId), item) >= 0);
        Spinner s = a.findViewById(spinnerId);
        s.setSelection(position(s, item));
    }

    /**
     * Gives -1 when the spinner or its adapter is missing or no entry equals item. For example,
     * with a list of countries whose fifth entry is the one wanted, it returns 4.
     */
    private static int position(Spinner s, String item) {
        for (int i = 0; s != null && s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
            if (item.equals(s.getAdapter().getItem(i))) return i;
        }
        return -1;
    }

    /** A small real PNG of the given size. */
    static byte[] png(int size) {
        // A square RGB image of the given side, encoded as PNG in memory; its pixels are left at
        // their default.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (IOException e) {
            // An in-memory stream is not expected to fail; any IOException becomes a test failure.
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** Waits until the crop view shows a picture of this size, as the user would before going on. */
    static void waitForPicture(Activity a, int size) {
        // Matching the intrinsic width tells this picture apart from one of another size that may
        // still be shown.
        ImageView shown = a.findViewById(R.id.customImageView);
        TestBackend.waitUntil(() -> shown.getDrawable() != null && shown.getDrawable().getIntrinsicWidth() == size);
    }

    /** Taps the button that opens the picture picker and answers it with a PNG file, as the picker does. */
    static void pickImage(Activity a, int buttonId, int size) throws IOException {
        // Written to the app's files directory under one fixed name, so each call replaces the
        // previous file.
        File file = new File(a.getFilesDir(), "picked.png");
        Files.write(file.toPath(), png(size));
        a.findViewById(buttonId).performClick();
        // The button starts an activity for a result; the test answers that request as the picker
        // would, with RESULT_OK and a file Uri.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitForPicture(a, size);
    }

    @Test
    public void createAccountAndOnboard() throws IOException {
        // The server is kept so the stored agent and vendor rows can be read directly.
        BackendServer server = TestBackend.start();
        // The CREATE_ACCOUNT_KEY extra opens the create-account form instead of another onboarding
        // screen.
        Activity a = Robolectric.buildActivity(OnBoardingActivity.class,
                new Intent().putExtra(OnBoardingActivity.CREATE_ACCOUNT_KEY, true)).setup().get();
        type(a, R.id.first_name_edit_text_content, "Gil");
        type(a, R.id.last_name_edit_text_content, "Moss");
        type(a, R.id.email_edit_text, "gil@example.com");
        type(a, R.id.password_edit_text, "secret1");
        type(a, R.id.confirm_password_edit_text, "secret1");
        // The second test shows that tapping next without this gives a Terms of Service alert.
        a.findViewById(R.id.agree_check_box).performClick();
        a.findViewById(R.id.next_layout).performClick();

        // My info: the form refuses a missing association.
        TestBackend.waitUntil(() -> a.findViewById(R.id.next_layout_1) != null);
        // Read after the first step has created the account; later assertions see the backend's
        // updates to this record.
        JsonObject agent = server.table("agents").find("email", "gil@example.com");
        assertEquals("gil@example.com", ((EditText) a.findViewById(R.id.email_edit_text)).getText().toString());
        // Typed as plain digits; the stored value checked at the end is the formatted form.
        type(a, R.id.phone_edit_text_content, "5125550123");
        type(a, R.id.company_name_edit_text_content, "Moss Realty");
        type(a, R.id.office_zip_edit_text_content, "95113");
        type(a, R.id.real_estate_no_edit_text_content, "CA-12345");
        // Chosen in this order, and choose waits for each list to contain its item.
        choose(a, R.id.countries_spinner, "United States");
        choose(a, R.id.states_spinner, "California");
        a.findViewById(R.id.next_layout_1).performClick();
        assertEquals("Please choose your association.", ShadowToast.getTextOfLatestToast());
        choose(a, R.id.associations_spinner, "California Association of Realtors");
        a.findViewById(R.id.next_layout_1).performClick();

        // Profile photo from the gallery.
        TestBackend.waitUntil(() -> a.findViewById(R.id.takeButton) != null);
        // The old value is kept so the wait after uploading can see it change.
        String photo = agent.get("profile_picture").getAsString();
        pickImage(a, R.id.chooseButton, 60);
        a.findViewById(R.id.next_layout).performClick();
        TestBackend.waitUntil(() -> !agent.get("profile_picture").getAsString().equals(photo));

        // Company logo from the web search: the user touches a found picture and taps Save.
        TestBackend.waitUntil(() -> a.findViewById(R.id.chooseButton) != null && a.findViewById(R.id.takeButton) == null);
        String logo = agent.get("company_logo").getAsString();
        a.findViewById(R.id.searchButton).performClick();
        TestBackend.waitUntil(() -> a.findViewById(R.id.searchResultsWebView) != null);
        WebView results = a.findViewById(R.id.searchResultsWebView);
        // The search query is built from the company name typed on the info step, followed by
        // logo.
        assertEquals("https://www.google.com/search?safe=on&site=imghp&tbm=isch&q=Moss Realty logo",
                shadowOf(results).getLastLoadedUrl());
        // Makes the web view report that an image was touched; the image is a data URI of a
        // 70-pixel PNG.
        shadowOf(results).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "data:image/png;base64," + Base64.getEncoder().encodeToString(png(70))));
        // On this step the skip container acts as Save, and its confirmation dialog is accepted.
        a.findViewById(R.id.action_skip_container).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitUntil(() -> a.findViewById(R.id.customImageView) != null);
        // Size 70 tells the logo apart from the 60-pixel profile photo.
        waitForPicture(a, 70);
        a.findViewById(R.id.next_layout).performClick();
        TestBackend.waitUntil(() -> !agent.get("company_logo").getAsString().equals(logo));

        // Vendor lists: the national list and the association's list, with their counts.
        TestBackend.waitUntil(() -> a.findViewById(R.id.check_box_1) != null);
        TextView association = a.findViewById(R.id.text_view_2);
        // The association's name arrives asynchronously, so the label is waited for before its
        // text is compared.
        TestBackend.waitUntil(() -> association.getText().toString().contains("California Association of Realtors"));
        assertEquals("Add our list of 3 national home service vendors.", ((TextView) a.findViewById(R.id.text_view_1)).getText().toString());
        assertEquals("Add the 2 vendors recommended by California Association of Realtors.", association.getText().toString());
        a.findViewById(R.id.check_box_1).performClick();
        a.findViewById(R.id.check_box_2).performClick();
        // Both lists are ticked before going on; together they hold the 3 plus 2 vendors counted
        // at the end.
        a.findViewById(R.id.next_layout).performClick();

        // Preview, then Done opens the dashboard.
        TestBackend.waitUntil(() -> a.findViewById(R.id.brought_by_text_view) != null);
        assertEquals("Brought to you by Gil Moss", ((TextView) a.findViewById(R.id.brought_by_text_view)).getText().toString());
        a.findViewById(R.id.action_skip_container).performClick();
        // Done on the preview starts the dashboard.
        assertEquals(DashboardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        assertEquals("(512) 555-0123", agent.get("mobile_phone").getAsString());
        assertEquals("Moss Realty", agent.get("company_name").getAsString());
        assertEquals("California Association of Realtors", agent.getAsJsonObject("association").get("name").getAsString());
        assertEquals("California", agent.getAsJsonObject("state").get("state").getAsString());
        // 3 national vendors plus 2 from the association give 5 rows for this agent.
        assertEquals(5, server.table("vendors").where("agent_id", agent.get("id").getAsString()).size());
    }

    @Test
    public void takenEmailIsRefused() {
        // An agent with this email exists before the form is filled.
        SignInTest.addAgent("jo@example.com", "secret1");
        Activity a = Robolectric.buildActivity(OnBoardingActivity.class,
                new Intent().putExtra(OnBoardingActivity.CREATE_ACCOUNT_KEY, true)).setup().get();
        type(a, R.id.first_name_edit_text_content, "Jo");
        type(a, R.id.last_name_edit_text_content, "Park");
        type(a, R.id.email_edit_text, "jo@example.com");
        type(a, R.id.password_edit_text, "secret2");
        type(a, R.id.confirm_password_edit_text, "secret2");
        a.findViewById(R.id.next_layout).performClick();
        // Without the box ticked, next shows an alert and does not create an account.
        assertEquals("Please agree to the Terms of Service to continue.",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        a.findViewById(R.id.agree_check_box).performClick();
        a.findViewById(R.id.next_layout).performClick();
        TestBackend.waitUntil(() -> "Cannot create account".equals(ShadowToast.getTextOfLatestToast()));
        // Still one agent with this email; no duplicate was stored.
        assertEquals(1, TestBackend.start().table("agents").where("email", "jo@example.com").size());
        // The info step never appeared.
        assertEquals(null, a.findViewById(R.id.next_layout_1));
    }
}
