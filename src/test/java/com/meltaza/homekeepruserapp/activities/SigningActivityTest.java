/*
 * Tests the modes of SigningActivity reached from the start screen: sign-up, sign-in, forgot
 * password through the info icon, and edit account through EDIT_ACCOUNT_KEY. Before each test,
 * startScreen clears stored credentials and builds a fresh IntroScreen. signUpForm and signInForm
 * click its buttons, build SigningActivity from the launched intent and fill the fields. Results
 * are checked through the backend's users table, the toasts and dialogs shown, and whether the
 * activity finishes.
 */
package com.meltaza.homekeepruserapp.activities;

import static com.meltaza.homekeepruserapp.activities.IntroScreenTest.homeowner;
import static com.meltaza.homekeepruserapp.activities.IntroScreenTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.testing.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** Sign up, sign in, forgot password and edit account on SigningActivity, from the start screen. */
@RunWith(RobolectricTestRunner.class)
public class SigningActivityTest {

    /**
     * Rebuilt before each test by startScreen; the form helpers click its buttons.
     */
    private IntroScreen intro;

    @Before
    public void startScreen() {
        TestBackend.start();
        // Cleared so the start screen shows its buttons instead of logging in with credentials
        // from an earlier test.
        ApplicationDataManager.getInstance().removeCurrentUserCredentials(RuntimeEnvironment.getApplication());
        intro = Robolectric.buildActivity(IntroScreen.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fills every field validly and checks the agree box, so a test can blank one field to see
     * just that check fail.
     */
    private SigningActivity signUpForm(String email) {
        intro.findViewById(R.id.signUpHomeownerButton).performClick();
        SigningActivity signUp = Robolectric.buildActivity(SigningActivity.class, next(SigningActivity.class)).setup().get();
        type(signUp, R.id.first_name_edit_text, "Olive");
        type(signUp, R.id.last_name_text, "Owner");
        type(signUp, R.id.email_edit_text, email);
        type(signUp, R.id.password_edit_text, "secret1");
        type(signUp, R.id.confirm_password_edit_text, "secret1");
        ((CheckBox) signUp.findViewById(R.id.agree_check_box)).setChecked(true);
        return signUp;
    }

    private SigningActivity signInForm(String email, String password) {
        intro.findViewById(R.id.signInButton).performClick();
        SigningActivity signIn = Robolectric.buildActivity(SigningActivity.class, next(SigningActivity.class)).setup().get();
        type(signIn, R.id.email_edit_text, email);
        type(signIn, R.id.password_edit_text, password);
        return signIn;
    }

    private static JsonObject user(String email) {
        // Gives null when no user has the email, which the refused sign-up relies on.
        return TestBackend.start().table("users").find("email", email);
    }

    @Test
    public void signUpSignInForgotPasswordAndEditAccount() {
        String email = "new-" + UUID.randomUUID() + "@example.com";
        SigningActivity signUp = signUpForm(email);
        signUp.findViewById(R.id.submit_button).performClick();
        TestBackend.waitUntil(signUp::isFinishing);
        // Reaching the questionnaire means the sign-up call succeeded and the new account is
        // stored.
        next(QuestionnaireActivity.class); // a new homeowner has no home yet
        assertEquals("Olive", user(email).get("first_name").getAsString());

        // A second, seeded account with a home, so signing in leads to the tab bar instead.
        String owner = homeowner("Lake House");
        SigningActivity signIn = signInForm(owner, "secret1");
        signIn.findViewById(R.id.submit_button).performClick();
        TestBackend.waitUntil(signIn::isFinishing);
        next(BaseTabBarActivity.class);

        // The info icon opens the forgot-password mode, which hides the password field.
        signIn.findViewById(R.id.info_icon).performClick();
        SigningActivity forgot = Robolectric.buildActivity(SigningActivity.class, next(SigningActivity.class)).setup().get();
        assertFalse(forgot.findViewById(R.id.password_edit_text).isShown());
        type(forgot, R.id.email_edit_text, owner);
        forgot.findViewById(R.id.submit_button).performClick();
        TestBackend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A reset token on the user row shows the request reached the backend.
        assertNotNull(user(owner).get("reset_token"));
        AlertDialog resetDialog = ShadowAlertDialog.getLatestAlertDialog();
        resetDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(forgot.isFinishing());

        // Edit-account mode is opened directly with the extra; it fills its fields from the
        // account signed in above.
        Intent edit = new Intent(intro, SigningActivity.class).putExtra(SigningActivity.EDIT_ACCOUNT_KEY, true);
        SigningActivity editAccount = Robolectric.buildActivity(SigningActivity.class, edit).setup().get();
        assertEquals(owner, ((EditText) editAccount.findViewById(R.id.email_edit_text)).getText().toString());
        // Another account's email is refused: the error shows and nothing is stored.
        type(editAccount, R.id.email_edit_text, email);
        editAccount.findViewById(R.id.submit_button).performClick();
        // Waits only for some toast, so the text is checked next.
        TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("already used"));
        // The signed-in email is unchanged, so a refused edit stores nothing locally.
        assertEquals(owner, ApplicationDataManager.getInstance().getLoggedUserEmail(editAccount));
        type(editAccount, R.id.email_edit_text, owner);
        type(editAccount, R.id.last_name_text, "Brook");
        editAccount.findViewById(R.id.submit_button).performClick();
        // getLatestAlertDialog still returns the reset dialog until a new one appears, so the wait
        // compares against it.
        TestBackend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != resetDialog);
        assertEquals("Brook", user(owner).get("last_name").getAsString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the success dialog sets RESULT_OK on the edit screen.
        assertEquals(Activity.RESULT_OK, shadowOf(editAccount).getResultCode());
    }

    @Test
    public void emptyFieldWrongPasswordAndTakenEmailAreRefused() {
        String email = "new-" + UUID.randomUUID() + "@example.com";
        SigningActivity signUp = signUpForm(email);
        type(signUp, R.id.first_name_edit_text, "");
        signUp.findViewById(R.id.submit_button).performClick();
        // Checked without waiting, so the empty-field check runs synchronously on submit, before
        // any request.
        assertEquals(signUp.getString(R.string.first_name_empty), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        // No account exists for the email after the refused submit.
        assertNull(user(email));

        String owner = homeowner("Lake House");
        SigningActivity signIn = signInForm(owner, "wrong-password");
        signIn.findViewById(R.id.submit_button).performClick();
        // Waits for this exact text, since an earlier toast would still count as the latest one.
        TestBackend.waitUntil(() -> "Email and password combination don't exist".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signIn.isFinishing());

        // The start screen is still usable, so the same intro opens a second sign-up form, this
        // time with a taken email.
        SigningActivity taken = signUpForm(owner);
        taken.findViewById(R.id.submit_button).performClick();
        // Waits for the create_account_refused text, and the form stays open below.
        TestBackend.waitUntil(() -> taken.getString(R.string.create_account_refused).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(taken.isFinishing());
    }
}
