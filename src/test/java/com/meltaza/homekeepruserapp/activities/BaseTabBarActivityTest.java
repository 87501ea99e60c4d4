/*
 * Checks the homeowner tab bar. The first test signs in automatically with two homes and checks
 * the five tabs and the home name. It then taps every hamburger menu entry and checks what each
 * one starts. In manage homes it swipes away the shown home, waits for the backend and the list to
 * drop it, picks the remaining home and checks that the tab bar shows it. Group 0 must finish the
 * tab bar. The second test recreates the tab bar from a Homeowner sign-in and checks that the tabs
 * survive and that back finishes it. touch and tap drive rows with touch events or clicks and idle
 * the main looper so posted work runs.
 */
package com.meltaza.homekeepruserapp.activities;

import static com.meltaza.homekeepruserapp.activities.IntroScreenTest.homeowner;
import static com.meltaza.homekeepruserapp.activities.IntroScreenTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.Homeowner;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The tab bar after the automatic login, its home tab, my homes and the hamburger menu. */
@RunWith(RobolectricTestRunner.class)
public class BaseTabBarActivityTest {

    /**
     * Fails with a ClassCastException or NullPointerException if the id is missing or not a
     * TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Sends down, a move halfway, then up at y 10, 20 ms apart. From 10 to 400 is a swipe, while
     * equal values such as 20 to 20 are a tap that never moves.
     */
    private static void touch(View row, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps a menu row; the activity it started, or null. */
    private static Intent tap(View row) {
        // Idling lets work posted by the click run before the application's started activities are
        // read.
        row.performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tabsHomeTabMyHomesAndMenu() {
        Application app = RuntimeEnvironment.getApplication();
        String email = homeowner("Lake House", "Beach House");
        ApplicationDataManager.getInstance().saveUserCredentials(email, "secret1", app);
        IntroScreen intro = Robolectric.buildActivity(IntroScreen.class).setup().get();
        TestBackend.waitUntil(intro::isFinishing);
        ActivityController<BaseTabBarActivity> controller = Robolectric.buildActivity(BaseTabBarActivity.class, next(BaseTabBarActivity.class)).setup();
        BaseTabBarActivity tabBar = controller.get();
        ShadowLooper.idleMainLooper();
        assertEquals(5, tabBar.getActionBar().getTabCount());
        View screen = tabBar.getWindow().getDecorView();
        String shown = text(screen, R.id.homeNameTextView);
        // Whichever home the tab shows must also be the action bar title. It is kept to tell the
        // two homes apart later.
        assertEquals(shown, text(screen, R.id.actionBarTitle));

        tabBar.findViewById(R.id.backActionBarContainer).performClick();
        ShadowLooper.idleMainLooper();
        ExpandableListView menu = (ExpandableListView) tabBar.findViewById(R.id.list_slidermenu);
        assertTrue(menu.isShown());
        shadowOf(app).clearNextStartedActivities();
        ExpandableListAdapter entries = menu.getExpandableListAdapter();
        assertNull(tap(entries.getGroupView(2, false, null, menu))); // local experts: no agent, so a dialog
        assertEquals(tabBar.getString(R.string.local_message_title_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(Intent.ACTION_CHOOSER, tap(entries.getGroupView(3, false, null, menu)).getAction()); // home valuation mail
        assertEquals(Intent.ACTION_CHOOSER, tap(entries.getGroupView(4, false, null, menu)).getAction()); // contact mail
        entries.getGroupView(5, false, null, menu).performClick(); // the demo video, once its address has come
        // The video address comes from a request, so this waits for the start. peek leaves it
        // queued for the next line.
        TestBackend.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("/videos/user-app-demo.mp4"));
        // Children 0 to 2 of group 6 must open web pages 3, 4 and 5, so child 1 gives 4. The
        // default 0 makes a missing extra fail.
        int[] pages = {3, 4, 5};
        for (int child = 0; child < 3; child++) {
            Intent page = tap(entries.getChildView(6, child, false, null, menu));
            assertEquals(pages[child], page.getIntExtra(WebPageLoadActivity.OPEN_WEB_PAGE_KEY, 0));
        }
        // Children 3 and 4 of the same group start the tutorial and a market link.
        assertEquals(TutorialActivity.class.getName(), tap(entries.getChildView(6, 3, false, null, menu)).getComponent().getClassName());
        assertTrue(tap(entries.getChildView(6, 4, false, null, menu)).getDataString().startsWith("http://market.android.com"));
        assertEquals(AccountActivity.class.getName(), tap(entries.getGroupView(7, false, null, menu)).getComponent().getClassName());
        // Kept so the manage homes screen can be built from the very intent the menu made.
        Intent manageHomes = tap(entries.getGroupView(1, false, null, menu));
        assertEquals(ManageHomesActivty.class.getName(), manageHomes.getComponent().getClassName());

        ManageHomesActivty homes = Robolectric.buildActivity(ManageHomesActivty.class, manageHomes).setup().get();
        ListView list = (ListView) homes.findViewById(R.id.my_homes_list_view);
        assertEquals(2, list.getCount());
        homes.findViewById(R.id.action_add_home).performClick();
        // The default true makes a missing edit_property extra fail, so only an explicit false
        // passes.
        assertFalse(next(QuestionnaireActivity.class).getBooleanExtra("edit_property", true));
        // Picks the row index of the home not shown. If row 0 shows the shown name, other is 1 and
        // row 0 is the one swiped.
        int other = shown.equals(text(list.getChildAt(0), R.id.homeNameTextView)) ? 1 : 0;
        String otherName = text(list.getChildAt(other), R.id.homeNameTextView);
        // A swipe from x 10 to 400 across the shown home's row asks for confirmation, which the
        // next line accepts.
        touch(list.getChildAt(1 - other), 10, 400);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        String userId = TestBackend.start().table("users").find("email", email).get("id").getAsString();
        // The user had two properties, so exactly one must be left once the delete request is
        // done.
        TestBackend.waitUntil(() -> TestBackend.start().table("properties").where("user_id", userId).size() == 1);
        // The row goes once the app has the server's answer, which can come a little later.
        TestBackend.waitUntil(() -> list.getCount() == 1);
        // A tap without movement on the last row picks that home and closes manage homes.
        touch(list.getChildAt(0), 20, 20);
        assertTrue(homes.isFinishing());
        // Pausing and resuming the tab bar is what brings the picked home's name onto it.
        controller.pause().resume();
        assertEquals(otherName, text(screen, R.id.homeNameTextView));

        tabBar.findViewById(R.id.backActionBarContainer).performClick();
        ShadowLooper.idleMainLooper();
        tap(menu.getExpandableListAdapter().getGroupView(0, false, null, menu)); // return to the agent app
        assertTrue(tabBar.isFinishing());
    }

    @Test
    public void turningTheScreenKeepsTheTabs() {
        // Name and water heater answer come in pairs, and the homeowner is invited by an agent by
        // default.
        Homeowner owner = new Homeowner("Lake House", "Tank water heater");
        owner.signIn();
        // Recreating stands for a rotation: the activity is rebuilt and must restore its five tabs
        // and home.
        owner.tabBar.recreate();
        BaseTabBarActivity tabBar = owner.tabBar.get();
        ShadowLooper.idleMainLooper();
        assertEquals(5, tabBar.getActionBar().getTabCount());
        assertEquals("Lake House", text(tabBar.getWindow().getDecorView(), R.id.homeNameTextView));
        // Moves off the first tab before back, so back is pressed on another tab.
        tabBar.getActionBar().setSelectedNavigationItem(1);
        ShadowLooper.idleMainLooper();
        // Back must finish the tab bar even from that tab.
        tabBar.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(tabBar.isFinishing());
    }
}
