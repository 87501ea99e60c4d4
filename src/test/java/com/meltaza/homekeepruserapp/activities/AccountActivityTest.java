/*
 * Walks the account screen from sign-in to sign-out for one homeowner. A homeowner with one home
 * is made, and its credentials are saved so that IntroScreen finishes and hands over to the tab
 * bar. The account screen is then opened from menu group 7. The test switches push notifications
 * off and reads the result from the backend's users row. It edits the first name through
 * SigningActivity and passes that form's result back to the account screen by hand. Finally it
 * signs out and gives the account's result back to the tab bar. The next helper from
 * IntroScreenTest supplies each intent the test follows.
 */
package com.meltaza.homekeepruserapp.activities;

import static com.meltaza.homekeepruserapp.activities.IntroScreenTest.homeowner;
import static com.meltaza.homekeepruserapp.activities.IntroScreenTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.InfoCarouselActivity;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The account screen from the menu: notification settings, edit, sign out. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Test
    public void notificationSettingsEditAndSignOut() {
        Application app = RuntimeEnvironment.getApplication();
        String email = homeowner("Lake House");
        // IntroScreen, built next, only finishes once it has moved on from these saved
        // credentials; the test waits for that.
        ApplicationDataManager.getInstance().saveUserCredentials(email, "secret1", app);
        IntroScreen intro = Robolectric.buildActivity(IntroScreen.class).setup().get();
        TestBackend.waitUntil(intro::isFinishing);
        BaseTabBarActivity tabBar = Robolectric.buildActivity(BaseTabBarActivity.class, next(BaseTabBarActivity.class)).setup().get();
        tabBar.findViewById(R.id.backActionBarContainer).performClick();
        ShadowLooper.idleMainLooper();
        ExpandableListView menu = (ExpandableListView) tabBar.findViewById(R.id.list_slidermenu);
        // Drops the activities started so far, so that next finds the one the menu tap starts.
        shadowOf(app).clearNextStartedActivities();
        // Group 7 of the menu is the account entry; BaseTabBarActivityTest checks the same
        // mapping.
        menu.getExpandableListAdapter().getGroupView(7, false, null, menu).performClick();
        Intent accountIntent = next(AccountActivity.class);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, accountIntent).setup().get();
        assertEquals("Olive Owner", ((TextView) account.findViewById(R.id.user_name_text)).getText().toString());

        // The users row is polled after the clicks, so it has to reflect the updates the app's
        // requests make.
        JsonObject user = TestBackend.start().table("users").find("email", email);
        account.findViewById(R.id.push_notification_item).performClick();
        // One click switches push notifications from on to off, while email notifications have to
        // stay on.
        TestBackend.waitUntil(() -> !user.get("notify_push").getAsBoolean());
        assertTrue(user.get("notify_email").getAsBoolean());

        // The action_skip button of the account screen opens the edit form, a SigningActivity.
        account.findViewById(R.id.action_skip).performClick();
        Intent editIntent = next(SigningActivity.class);
        SigningActivity edit = Robolectric.buildActivity(SigningActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.first_name_edit_text)).setText("Opal");
        edit.findViewById(R.id.submit_button).performClick();
        TestBackend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Confirms the dialog that the save shows. The edit's result code is then handed to the
        // account screen, because separately built activities do not pass results to each other.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(account).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        assertEquals("Opal Owner", ((TextView) account.findViewById(R.id.user_name_text)).getText().toString());
        assertFalse(user.get("notify_push").getAsBoolean()); // the edit keeps the settings

        account.findViewById(R.id.sign_out_button).performClick();
        // Fails unless signing out started the info carousel.
        next(InfoCarouselActivity.class);
        assertNull(ApplicationDataManager.getInstance().getLoggedUserEmail(app));
        // The account's result code, given back to the tab bar, must make it finish.
        shadowOf(tabBar).receiveResult(accountIntent, shadowOf(account).getResultCode(), null);
        assertTrue(tabBar.isFinishing());
    }
}
