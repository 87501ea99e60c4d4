/*
 * Checks the Account screen end to end under Robolectric. An agent is signed in to the dashboard,
 * the Account item is picked from the options menu, and the intent it starts is used to build
 * OnBoardingActivity. Two rejected submissions, mismatched and then too short, must each show
 * their toast and leave the stored password alone. A valid one must update the stored password.
 * Signing out must then open the carousel in a new, cleared task, finish the screen and clear the
 * logged-in user.
 */
package com.meltaza.homekeeprproapp;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.meltaza.homekeeprproapp.activities.InfoCarouselActivity;
import com.meltaza.homekeeprproapp.activities.OnBoardingActivity;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard menu's Account screen: change the password, sign out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Types both fields and taps submit; the caller reads the toast that results.
     */
    private static void setPasswords(Activity a, String password, String confirm) {
        ((EditText) a.findViewById(R.id.change_password_edit_text)).setText(password);
        ((EditText) a.findViewById(R.id.confirm_password_edit_text)).setText(confirm);
        a.findViewById(R.id.submit_button).performClick();
    }

    @Test
    public void changePasswordThenSignOut() {
        // The assertions at the end read this record again and see the new password, so it
        // reflects the backend's changes.
        JsonObject agent = SignInTest.addAgent("eve@example.com", "secret1");
        Activity d = SignInTest.dashboardAfterSignIn("eve@example.com", "secret1");
        // The menu button opens the options menu; the framework fills it through onCreateOptionsMenu.
        d.findViewById(R.id.menuActionBarContainer).performClick();
        // A RoboMenu stands in for the menu the framework would build, and the activity fills it
        // through its own onCreateOptionsMenu.
        Menu menu = new RoboMenu(d);
        d.onCreateOptionsMenu(menu);
        // Stays null if no item is titled Account; contentEquals is used because getTitle returns
        // a CharSequence.
        MenuItem account = null;
        for (int i = 0; i < menu.size(); i++) {
            if ("Account".contentEquals(menu.getItem(i).getTitle())) account = menu.getItem(i);
        }
        d.onOptionsItemSelected(account);
        Intent intent = shadowOf(d).getNextStartedActivity();
        // The Account screen is OnBoardingActivity started with the logout flag set.
        assertTrue(intent.getBooleanExtra(OnBoardingActivity.LOGOUT_KEY, false));
        Activity a = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup().get();

        setPasswords(a, "newpass1", "newpass2");
        assertEquals("The passwords do not match.", ShadowToast.getTextOfLatestToast());
        setPasswords(a, "short", "short");
        assertEquals("The password must be at least 6 characters long.", ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt reached the stored account.
        assertEquals("secret1", agent.get("password").getAsString());

        setPasswords(a, "newpass1", "newpass1");
        // The change completes asynchronously, so the test waits for the success toast before
        // reading the record.
        TestBackend.waitUntil(() -> "Password successfully changed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newpass1", agent.get("password").getAsString());

        // On this screen next_layout_1 signs the agent out.
        a.findViewById(R.id.next_layout_1).performClick();
        Intent carousel = shadowOf(a).getNextStartedActivity();
        assertEquals(InfoCarouselActivity.class.getName(), carousel.getComponent().getClassName());
        // A new task without the dashboard: Back can't return to it.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, carousel.getFlags() & newTask);
        assertTrue(a.isFinishing());
        // Signing out leaves no logged-in user in the shared data manager.
        assertNull(ApplicationDataManager.getInstance().getLoggedInUser());
    }
}
