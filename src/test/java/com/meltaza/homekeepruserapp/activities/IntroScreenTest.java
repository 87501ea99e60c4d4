/*
 * Tests the homeowner start screen's two branches. With no stored credentials it shows sign-in and
 * sign-up buttons that open SigningActivity. With stored credentials it logs in on its own, then
 * opens the tab bar, or shows a toast and the buttons again when the password is refused. The
 * static helpers are shared with the other activity tests: homeowner seeds an account in the
 * backend, and next checks a recorded launch.
 */
package com.meltaza.homekeepruserapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import backend.BackendServer;

/** The homeowner start screen, with and without stored credentials. */
@RunWith(RobolectricTestRunner.class)
public class IntroScreenTest {

    /** A homeowner in the stand-in (password "secret1") owning the named homes, each with an answer. */
    static String homeowner(String... homes) {
        BackendServer backend = TestBackend.start();
        // The random UUID gives every call a distinct account, so repeated calls never clash on
        // email; the password is always secret1.
        String email = "owner-" + UUID.randomUUID() + "@example.com";
        // JsonParser.parseString is lenient, so the single-quoted strings and unquoted keys built
        // here parse as ordinary JSON objects.
        JsonObject user = backend.table("users").add(json("{email:'" + email + "',password:'secret1',first_name:'Olive',"
                + "last_name:'Owner',notify_email:true,notify_push:true}"));
        // Needs at least one question in the table; each home answers the first one with
        // Townhouse.
        String question = backend.table("questions").all().get(0).get("id").getAsString();
        // With no arguments the account owns no home, which QuestionnaireActivityTest needs so
        // that sign-in leads to the questionnaire.
        for (String home : homes) {
            backend.table("properties").add(json("{user_id:'" + user.get("id").getAsString() + "',name:'" + home
                    + "',zip:'12345',answers:{'" + question + "':'Townhouse'}}"));
        }
        return email;
    }

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** The activity started last, after it has been checked to be of the given class. */
    static Intent next(Class<?> activity) {
        // Each call takes one recorded launch, so a second call checks a different one; with none
        // recorded the intent is null and the next line throws a NullPointerException rather than
        // failing an assertion.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void withoutCredentialsOffersSignInAndSignUp() {
        // Cleared first so the screen takes its no-credentials branch whatever an earlier test
        // saved.
        ApplicationDataManager.getInstance().removeCurrentUserCredentials(RuntimeEnvironment.getApplication());
        IntroScreen intro = Robolectric.buildActivity(IntroScreen.class).setup().get();
        assertTrue(intro.findViewById(R.id.signInButton).isShown());
        intro.findViewById(R.id.signUpHomeownerButton).performClick();
        assertTrue(next(SigningActivity.class).getBooleanExtra(SigningActivity.SIGN_UP_HOMEOWNER_KEY, false));
        intro.findViewById(R.id.signInButton).performClick();
        // The sign-in launch carries no SIGN_UP_HOMEOWNER_KEY at all, not merely a false value.
        assertFalse(next(SigningActivity.class).hasExtra(SigningActivity.SIGN_UP_HOMEOWNER_KEY));
    }

    @Test
    public void storedCredentialsLogInAndOpenTheTabBar() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationDataManager.getInstance().saveUserCredentials(homeowner("Lake House"), "secret1", app);
        IntroScreen intro = Robolectric.buildActivity(IntroScreen.class).setup().get();
        assertFalse(intro.findViewById(R.id.signInButton).isShown());
        // The screen finishes only after the login answers, so the launch and loaded homes are
        // checked after this wait.
        TestBackend.waitUntil(intro::isFinishing);
        next(BaseTabBarActivity.class);
        assertEquals("Lake House", ApplicationDataManager.getInstance().getCurrentUserProperties().values().iterator().next().getName());
    }

    @Test
    public void refusedStoredPasswordIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        // The stored password differs from the seeded secret1, so the backend refuses it.
        ApplicationDataManager.getInstance().saveUserCredentials(homeowner("Lake House"), "changed", app);
        IntroScreen intro = Robolectric.buildActivity(IntroScreen.class).setup().get();
        TestBackend.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Email and password combination don't exist", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The homeowner signs in again, with the new password.
        assertTrue(intro.findViewById(R.id.signInButton).isShown());
        intro.findViewById(R.id.signInButton).performClick();
        assertFalse(next(SigningActivity.class).hasExtra(SigningActivity.SIGN_UP_HOMEOWNER_KEY));
    }
}
