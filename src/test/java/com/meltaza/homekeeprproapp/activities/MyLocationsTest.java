/*
 * Adds locations on the My Locations screen, checks that a duplicate name is refused, and renames
 * one location. It then checks that a new client stored with the renamed location gets that
 * location's id. The helpers add and answer fill the single text field of the latest alert dialog
 * and press a button. The helper names reads the location names cached in ApplicationDataManager,
 * and the test compares them with the backend locations table.
 */
package com.meltaza.homekeeprproapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import com.meltaza.homekeeprproapp.AgentSession;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyLocationsTest {

    @Test
    public void addTwoLocationsAndRenameOne() {
        DashboardActivity dashboard = AgentSession.dashboard(true);
        // The options menu is built into a RoboMenu so the "My Locations" item can be found by
        // title and then clicked by its id.
        Menu menu = new RoboMenu(dashboard);
        dashboard.onCreateOptionsMenu(menu);
        MenuItem item = null;
        for (int i = 0; i < menu.size(); i++) if ("My Locations".contentEquals(menu.getItem(i).getTitle())) item = menu.getItem(i);
        shadowOf(dashboard).clickMenuItem(item.getItemId());
        MyLocationsActivity screen = AgentSession.follow(dashboard, MyLocationsActivity.class).get();
        ListView list = screen.findViewById(R.id.location_list);
        TestBackend.waitUntil(() -> list.getAdapter() != null);

        add(screen, "North");
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == 1);
        add(screen, "South");
        TestBackend.waitUntil(() -> list.getAdapter().getCount() == 2);
        // "north" differs from "North" only by case, yet it is refused with a toast and the count
        // stays at 2. Duplicate names are therefore matched without regard to case.
        add(screen, "north");
        TestBackend.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("A location with this name already exists.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());

        // A row is selected first; the action control then opens the rename dialog for that row.
        AgentSession.row(list, "South").performClick();
        screen.findViewById(R.id.action_skip_container).performClick();
        answer("South Bay", AlertDialog.BUTTON_POSITIVE);
        // names() reads the app's cache, not the backend, so the test waits until the cache shows
        // the new name.
        TestBackend.waitUntil(() -> names().contains("South Bay"));

        assertEquals(List.of("North", "South Bay"), names());
        // The checks take the backend rows for this agent in insertion order, so index 1 is the
        // renamed "South" row.
        BackendServer.Table stored = TestBackend.start().table("locations");
        List<JsonObject> mine = stored.where("agent_id", ApplicationDataManager.getInstance().getLoggedInUser().getId());
        assertEquals("North", mine.get(0).get("name").getAsString());
        assertEquals("South Bay", mine.get(1).get("name").getAsString());

        // pick one for a new client
        dashboard.findViewById(R.id.add_client_layout).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        TranslucentAddActivity add = AgentSession.follow(dashboard, TranslucentAddActivity.class).get();
        add.findViewById(R.id.add_client_button).performClick();
        ClientDetailsActivity details = AgentSession.follow(add, ClientDetailsActivity.class).get();
        details.findViewById(R.id.location_edit_text).performClick();
        ShadowLooper.idleMainLooper();
        // The location picker is the latest dialog shown, and its list offers the renamed name.
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.locationListView);
        AgentSession.row(picker, "South Bay").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("South Bay", ((EditText) details.findViewById(R.id.location_edit_text)).getText().toString());
        ((EditText) details.findViewById(R.id.first_name_edit_text_content)).setText("Cal");
        ((EditText) details.findViewById(R.id.email_edit_text)).setText("cal@example.com");
        details.findViewById(R.id.add_client_layout).performClick();
        TestBackend.waitUntil(() -> TestBackend.start().table("users").find("email", "cal@example.com") != null);
        // The client's stored location_id must equal the id of the renamed row, which shows the
        // rename kept the location's id.
        assertEquals(mine.get(1).get("id").getAsString(),
                TestBackend.start().table("users").find("email", "cal@example.com").get("location_id").getAsString());
    }

    /**
     * Opens the add dialog and confirms it with the given name.
     */
    private static void add(MyLocationsActivity screen, String name) {
        screen.findViewById(R.id.add_new_location_layout).performClick();
        answer(name, AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Both the add dialog and the rename dialog use add_location_edit_text, so one helper fills
     * either and presses the given button.
     */
    private static void answer(String text, int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_location_edit_text)).setText(text);
        dialog.getButton(button).performClick();
    }

    /**
     * The names are sorted so the comparison does not depend on the iteration order of the cached
     * map's values.
     */
    private static List<String> names() {
        List<String> out = new ArrayList<>();
        for (com.meltaza.homekeeprproapp.datamodels.entities.Location l
                : ApplicationDataManager.getInstance().getAgentLocations().values()) out.add(l.getName());
        java.util.Collections.sort(out);
        return out;
    }
}
