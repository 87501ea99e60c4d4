/*
 * Drives the questionnaire against the backend returned by TestBackend.start(), then reads its
 * properties, questions and reminders tables to check what was stored. A homeowner without homes
 * signs in, is sent to the questionnaire, and passes the setup-complete screen; the helpers answer
 * questions by clicking rows of the answer list. One test also uploads a home picture through a
 * faked gallery result and edits the home from the reminders tab. After every UI step the main
 * looper is idled or a condition awaited, so posted work and backend replies land before the next
 * assertion.
 */
package com.meltaza.homekeepruserapp.activities;

import static com.meltaza.homekeepruserapp.activities.IntroScreenTest.homeowner;
import static com.meltaza.homekeepruserapp.activities.IntroScreenTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import backend.BackendServer;

/** Setup complete, then the questionnaire adds a home; its picture is added and the home edited. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireActivityTest {

    /**
     * itemId picks the control inside a row: the single-answer item or the multiple-answer item.
     * Every row whose answer_text equals one of the given texts is clicked once; texts matching no
     * row are ignored without error. For example, "Furnace" and "Heat pump" click two rows of the
     * heating question.
     */
    private static void answer(Activity questionnaire, int itemId, String... answers) {
        ViewGroup list = (ViewGroup) questionnaire.findViewById(R.id.answersContainer);
        for (int i = 0; i < list.getChildCount(); i++) {
            String text = ((TextView) list.getChildAt(i).findViewById(R.id.answer_text)).getText().toString();
            if (List.of(answers).contains(text)) {
                list.getChildAt(i).findViewById(itemId).performClick();
            }
        }
        // Runs work the clicks posted, such as moving to the next question, before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Click handlers may post to the main looper, so it is idled before the caller looks at
        // the screen.
        ShadowLooper.idleMainLooper();
    }

    private static String question(Activity questionnaire) {
        return ((TextView) questionnaire.findViewById(R.id.question_text)).getText().toString();
    }

    /** A new homeowner signs in, confirms the setup and is on the questionnaire's first screen. */
    private static Activity startQuestionnaire() {
        // Without stored credentials the start screen shows its sign-in button instead of logging
        // in by itself.
        ApplicationDataManager.getInstance().removeCurrentUserCredentials(RuntimeEnvironment.getApplication());
        String email = homeowner();
        IntroScreen intro = Robolectric.buildActivity(IntroScreen.class).setup().get();
        intro.findViewById(R.id.signInButton).performClick();
        // Built from the intent the start screen launched, so the activity gets the same extras as
        // in the app.
        SigningActivity signIn = Robolectric.buildActivity(SigningActivity.class, next(SigningActivity.class)).setup().get();
        ((EditText) signIn.findViewById(R.id.email_edit_text)).setText(email);
        ((EditText) signIn.findViewById(R.id.password_edit_text)).setText("secret1");
        tap(signIn, R.id.submit_button);
        TestBackend.waitUntil(signIn::isFinishing);
        // A homeowner with no home is sent to the questionnaire; that launch is only checked, and
        // the setup-complete screen is built directly next.
        next(QuestionnaireActivity.class);

        SetupCompleteActivity setupComplete = Robolectric.buildActivity(SetupCompleteActivity.class).setup().get();
        tap(setupComplete, R.id.ok_button);
        // The questionnaire actually driven is the one launched by the setup-complete screen's OK
        // button.
        Activity questionnaire = Robolectric.buildActivity(QuestionnaireActivity.class, next(QuestionnaireActivity.class)).setup().get();
        // The manager appears once the questions have loaded from the backend; before that the
        // answer list has nothing to click.
        TestBackend.waitUntil(() -> ((QuestionnaireActivity) questionnaire).getQuestionnaireManagerInstance() != null);
        return questionnaire;
    }

    /** Past the zip code and the type of home, with the heating question answered. */
    private static Activity toTheHeatingAnswers(String home, String... heating) {
        Activity questionnaire = startQuestionnaire();
        ((EditText) questionnaire.findViewById(R.id.zip_code_edit_text)).setText("12345");
        // Skip moves past the zip code step to the first question.
        tap(questionnaire, R.id.action_skip);
        answer(questionnaire, R.id.single_answer_question_item, home);
        answer(questionnaire, R.id.multiple_answers_question_item, heating);
        return questionnaire;
    }

    @Test
    public void setupCompleteThenQuestionnaireAddsAHomeWithPictureAndEditsIt() throws Exception {
        // Handle on the backend data, used to read back the stored home, answers and reminders.
        BackendServer backend = TestBackend.start();
        Activity questionnaire = startQuestionnaire();
        ((EditText) questionnaire.findViewById(R.id.zip_code_edit_text)).setText("12345");
        tap(questionnaire, R.id.action_skip);
        assertEquals("What type of home do you have?", question(questionnaire));
        tap(questionnaire, R.id.action_skip); // a required question cannot be skipped
        assertEquals(questionnaire.getString(R.string.select_answer), ShadowToast.getTextOfLatestToast());
        // A single-answer click moves on by itself; the multiple-answer question needs Continue.
        answer(questionnaire, R.id.single_answer_question_item, "Townhouse");
        answer(questionnaire, R.id.multiple_answers_question_item, "Furnace", "Heat pump");
        tap(questionnaire, R.id.continue_button);
        // Skips the third question; the single answer on the last question then completes the
        // questionnaire.
        tap(questionnaire, R.id.action_skip);
        answer(questionnaire, R.id.single_answer_question_item, "Tank water heater");
        TestBackend.waitUntil(questionnaire::isFinishing);
        // The tab bar intent's user_property extra holds the new home's id, used to find it in the
        // properties table.
        Intent tabs = next(BaseTabBarActivity.class);

        JsonObject home = backend.table("properties").find("id", tabs.getStringExtra("user_property"));
        assertEquals("12345", home.get("zip").getAsString());
        // Answers are keyed by question id; the test expects the second question in table order to
        // be the heating one, its answers stored as a JSON array.
        assertEquals("[\"Furnace\",\"Heat pump\"]", home.getAsJsonObject("answers").get(
                backend.table("questions").all().get(1).get("id").getAsString()).toString());
        // Expects the reminders created for the home to include one for the furnace answer.
        assertTrue(backend.table("reminders").where("property_id", home.get("id").getAsString()).stream()
                .anyMatch(reminder -> "Replace the furnace filter".equals(reminder.get("name").getAsString())));

        // The home picture: tapped on the home tab, picked from the gallery.
        BaseTabBarActivity tabBar = Robolectric.buildActivity(BaseTabBarActivity.class, tabs).setup().get();
        // Opens the questionnaire in its picture mode, plus the tutorial on the first visit of the
        // home tab.
        tap(tabBar, R.id.homeImageView);
        Intent pictureIntent = next(QuestionnaireActivity.class);
        next(TutorialActivity.class); // shown on the first visit of the home tab
        Activity picture = Robolectric.buildActivity(QuestionnaireActivity.class, pictureIntent).setup().get();
        tap(picture, R.id.choosePicContainer);
        // Picking a picture starts an activity for a result; its intent is needed to deliver the
        // result back.
        Intent chooser = shadowOf(picture).getNextStartedActivityForResult().intent;
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8 by 8 PNG in the app's cache directory serves as the picked image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file's URI as if the gallery returned it; the upload then finishes the
        // activity.
        shadowOf(picture).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TestBackend.waitUntil(picture::isFinishing);
        next(BaseTabBarActivity.class);
        HttpURLConnection image = (HttpURLConnection) new URL(backend.getUrl() + "/property/" + home.get("id").getAsString() + "/image").openConnection();
        // A 200 from the backend's image route for this home shows the upload was stored.
        assertEquals(200, image.getResponseCode());

        // Editing: the reminders tab's Edit action opens the questionnaire on the home's answers.
        tabBar.getActionBar().setSelectedNavigationItem(1);
        // Lets the tab switch take effect before its menu action is tapped.
        ShadowLooper.idleMainLooper();
        // On the reminders tab the action_skip menu item is the Edit action.
        tap(tabBar, R.id.action_skip);
        Activity edit = Robolectric.buildActivity(QuestionnaireActivity.class, next(QuestionnaireActivity.class)).setup().get();
        answer(edit, R.id.single_answer_question_item, "Single family house");
        // Continue keeps the heating answers already stored, so only the home type changes.
        tap(edit, R.id.continue_button);
        tap(edit, R.id.action_skip);
        answer(edit, R.id.single_answer_question_item, "Tank water heater");
        ((EditText) edit.findViewById(R.id.home_name_edit_text)).setText("Lake House");
        tap(edit, R.id.done_button);
        TestBackend.waitUntil(edit::isFinishing);
        next(BaseTabBarActivity.class);
        assertEquals("Lake House", home.get("name").getAsString());
        // The first question in table order is the home type, now replaced by the edited answer.
        assertEquals("Single family house", home.getAsJsonObject("answers").get(
                backend.table("questions").all().get(0).get("id").getAsString()).getAsString());
    }

    @Test
    public void doneOnAMultipleAnswerQuestionKeepsItsAnswers() {
        BackendServer backend = TestBackend.start();
        // The heating question: two answers, then Done instead of Continue.
        Activity questionnaire = toTheHeatingAnswers("Condo or apartment", "Central air conditioning", "Boiler");
        // Done on the heating question finishes the questionnaire without the later questions,
        // keeping the two answers.
        tap(questionnaire, R.id.done_button);
        TestBackend.waitUntil(questionnaire::isFinishing);

        JsonObject home = backend.table("properties").find("id", next(BaseTabBarActivity.class).getStringExtra("user_property"));
        // String.valueOf turns a missing answer into "null", so the assertion fails with a message
        // instead of a NullPointerException.
        assertEquals("[\"Central air conditioning\",\"Boiler\"]", String.valueOf(home.getAsJsonObject("answers").get(
                backend.table("questions").all().get(1).get("id").getAsString())));
        // Expects the reminders for this home to include one named Bleed the radiators.
        assertTrue(backend.table("reminders").where("property_id", home.get("id").getAsString()).stream()
                .anyMatch(reminder -> "Bleed the radiators".equals(reminder.get("name").getAsString())));
    }

    @Test
    public void backThenSkipKeepsTheAnswersOfTheQuestionShown() {
        BackendServer backend = TestBackend.start();
        Activity questionnaire = toTheHeatingAnswers("Townhouse", "Furnace", "Heat pump");
        // Continue moves to the third question, whose text is kept to check that skipping returns
        // there.
        tap(questionnaire, R.id.continue_button);
        String third = question(questionnaire);
        // Back to the heating question, then skip it and the next.
        questionnaire.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("How is your home heated and cooled?", question(questionnaire));
        // Skipping the heating question after going back must keep the answers already selected,
        // as checked below.
        tap(questionnaire, R.id.action_skip);
        assertEquals(third, question(questionnaire));
        tap(questionnaire, R.id.action_skip);
        answer(questionnaire, R.id.single_answer_question_item, "Tank water heater");
        // Skipping the third question and answering the last one completes the questionnaire.
        TestBackend.waitUntil(questionnaire::isFinishing);

        JsonObject home = backend.table("properties").find("id", next(BaseTabBarActivity.class).getStringExtra("user_property"));
        assertEquals("[\"Furnace\",\"Heat pump\"]", String.valueOf(home.getAsJsonObject("answers").get(
                backend.table("questions").all().get(1).get("id").getAsString())));
    }
}
