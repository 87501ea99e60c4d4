package com.meltaza.homekeeprproapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meltaza.homekeeprproapp.activities.OnBoardingActivity;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** P3: create an account from the carousel's Create Account button and go through onboarding. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreateAccountTest {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void choose(Activity a, int spinnerId, String item) {
        Spinner s = a.findViewById(spinnerId);
        TestBackend.waitUntil(() -> position(s, item) >= 0);
        s.setSelection(position(s, item));
    }

    private static int position(Spinner s, String item) {
        for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
            if (item.equals(s.getAdapter().getItem(i))) return i;
        }
        return -1;
    }

    /** Taps the button that opens the picture picker and answers it with a small PNG file. */
    static void pickImage(Activity a, int buttonId, int color) {
        File png = new File(a.getFilesDir(), "picked.png");
        BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, color);
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        a.findViewById(buttonId).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ImageView shown = a.findViewById(R.id.customImageView);
        TestBackend.waitUntil(() -> shown.getDrawable() != null && shown.getDrawable().getIntrinsicWidth() == 60);
    }

    @Test
    public void createAccountAndOnboard() {
        TestBackend.start();
        Activity a = Robolectric.buildActivity(OnBoardingActivity.class,
                new Intent().putExtra(OnBoardingActivity.CREATE_ACCOUNT_KEY, true)).setup().get();
        type(a, R.id.first_name_edit_text_content, "Gil");
        type(a, R.id.last_name_edit_text_content, "Moss");
        type(a, R.id.email_edit_text, "gil@example.com");
        type(a, R.id.password_edit_text, "secret1");
        type(a, R.id.confirm_password_edit_text, "secret1");
        a.findViewById(R.id.agree_check_box).performClick();
        a.findViewById(R.id.next_layout).performClick();
        TestBackend.waitUntil(() -> a.findViewById(R.id.next_layout_1) != null);
        System.out.println("FORM " + ((EditText) a.findViewById(R.id.email_edit_text)).getText());
        type(a, R.id.phone_edit_text_content, "5125550123");
        type(a, R.id.company_name_edit_text_content, "Moss Realty");
        type(a, R.id.office_zip_edit_text_content, "1 Congress Ave, Austin");
        type(a, R.id.real_estate_no_edit_text_content, "TX-12345");
        choose(a, R.id.countries_spinner, "United States");
        choose(a, R.id.states_spinner, "Texas");
        choose(a, R.id.associations_spinner, "Texas Association of Realtors");
        a.findViewById(R.id.next_layout_1).performClick();
        TestBackend.waitUntil(() -> a.findViewById(R.id.chooseButton) != null);
        JsonObject agent = TestBackend.start().table("agents").find("email", "gil@example.com");
        System.out.println("AGENT " + agent);
        String placeholder = agent.get("profile_picture").getAsString();
        pickImage(a, R.id.chooseButton, 0xFF3366CC);
        a.findViewById(R.id.next_layout).performClick();
        TestBackend.waitUntil(() -> !agent.get("profile_picture").getAsString().equals(placeholder));
        TestBackend.waitUntil(() -> a.findViewById(R.id.takeButton) == null);
        String logo = agent.get("company_logo").getAsString();
        pickImage(a, R.id.chooseButton, 0xFFCC6633);
        a.findViewById(R.id.next_layout).performClick();
        TestBackend.waitUntil(() -> !agent.get("company_logo").getAsString().equals(logo));
        TestBackend.waitUntil(() -> a.findViewById(R.id.check_box_1) != null);
        TextView national = a.findViewById(R.id.text_view_1);
        TestBackend.waitUntil(() -> national.getText().toString().contains("3"));
        System.out.println("T1 " + national.getText() + " | " + ((TextView) a.findViewById(R.id.text_view_2)).getText());
        a.findViewById(R.id.check_box_1).performClick();
        a.findViewById(R.id.next_layout).performClick();
        TestBackend.waitUntil(() -> a.findViewById(R.id.brought_by_text_view) != null);
        System.out.println("VENDORS " + TestBackend.start().table("vendors").where("agent_id", agent.get("id").getAsString()).size());
        System.out.println("PREVIEW " + ((TextView) a.findViewById(R.id.brought_by_text_view)).getText());
        a.findViewById(R.id.action_skip_container).performClick();
        Intent dashboard = shadowOf(a).getNextStartedActivity();
        System.out.println("NEXT " + dashboard);
    }
}
