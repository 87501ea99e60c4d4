/*
 * Opens the client-app preview from the dashboard's "My Client App" menu item and checks it after
 * the activity has been re-created. The preview must use tab navigation with four tabs and show
 * the agent's brought-by line. Selecting the tab at index 2 explains it in a dialog, the call
 * button's dialog mentions calling, and back finishes the preview.
 */
package com.meltaza.homekeeprproapp.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.view.Menu;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.AgentSession;
import com.meltaza.homekeeprproapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeUserAppTest {

    @Test
    public void previewOpensWithFourTabsAndATabTapExplainsIt() {
        DashboardActivity dashboard = AgentSession.dashboard(false);
        // onCreateOptionsMenu fills a RoboMenu, and the item is found by title, so its position
        // doesn't matter; if no title matches, nothing is clicked and following fails.
        Menu menu = new RoboMenu(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if ("My Client App".contentEquals(menu.getItem(i).getTitle())) shadowOf(dashboard).clickMenuItem(menu.getItem(i).getItemId());
        }
        ActivityController<HomeUserAppActivity> controller = AgentSession.follow(dashboard, HomeUserAppActivity.class);
        // recreate destroys and rebuilds the activity, so the checks below run on the re-created
        // instance.
        controller.recreate();
        HomeUserAppActivity preview = controller.get();
        ActionBar bar = preview.getActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
        assertEquals(4, bar.getTabCount());
        String brought = ((TextView) preview.findViewById(R.id.brought_by_text_view)).getText().toString();
        assertEquals("Brought to you by Ann Agent", brought);

        bar.getTabAt(2).select();
        // Idling lets the tab selection's dialog be shown before it is read.
        ShadowLooper.idleMainLooper();
        AlertDialog info = AgentSession.shownAlert();
        assertEquals("Directory: your clients find the home service pros you recommend, by category.",
                shadowOf(info).getMessage().toString());
        // The explanation dialog is closed before the call button opens a dialog of its own.
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        preview.findViewById(R.id.callAgentButton).performClick();
        assertTrue(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString().contains("call you"));
        // Back leaves the preview.
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
    }
}
