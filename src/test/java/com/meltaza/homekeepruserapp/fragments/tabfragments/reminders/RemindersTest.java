/*
 * Tests the reminders tab: the month-grouped list for all homes or one, search, opening a
 * reminder, editing it in EditReminderActivity, and the request to the agent when a reminder's
 * trade has no vendors. remindersTab signs in a homeowner with the given homes and selects the
 * reminders tab; pickHome builds SelectPropertyActivity by hand and delivers its result to the tab
 * bar, since a started activity does not run by itself here. The edit is checked on screen and
 * again in the reminder fetched back from the server. Expected month headers come from month,
 * relative to today, so the expectations follow the run date.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.reminders;

import static com.meltaza.homekeepruserapp.Homeowner.row;
import static com.meltaza.homekeepruserapp.Homeowner.rows;
import static com.meltaza.homekeepruserapp.Homeowner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.Homeowner;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.EditReminderActivity;
import com.meltaza.homekeepruserapp.activities.SelectPropertyActivity;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

/** The reminders tab, from the tab bar. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * Tab bar of the signed-in homeowner; pickHome and the assertions read from it.
     */
    private BaseTabBarActivity tabs;

    /**
     * The names go straight to Homeowner; the tests give them as home name and appliance pairs.
     */
    private ListView remindersTab(String... homes) {
        tabs = new Homeowner(homes).signIn();
        tabs.getActionBar().setSelectedNavigationItem(BaseTabBarActivity.REMINDERS_TAB_INDEX);
        ShadowLooper.idleMainLooper();
        return tabs.findViewById(R.id.header_remindersListView);
    }

    /** Picks a home (or all homes, with null) in the home picker the reminders' header opens. */
    private void pickHome(String name) {
        Homeowner.tap(tabs.findViewById(R.id.spinnerContainer));
        // The header starts the picker for a result; the test builds it from that intent, acts on
        // it, then feeds its result code and intent back through receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(tabs).getNextStartedActivityForResult();
        Activity homes = Robolectric.buildActivity(SelectPropertyActivity.class, pick.intent).setup().get();
        if (name == null) {
            // action_skip selects all homes at once.
            homes.findViewById(R.id.action_skip).performClick();
        } else {
            Homeowner.tap(row(homes.findViewById(R.id.my_homes_list_view), name));
        }
        shadowOf(tabs).receiveResult(pick.intent, shadowOf(homes).getResultCode(), shadowOf(homes).getResultIntent());
    }

    @Test
    public void reminderOfAHomeGetsANewDateFrequencyAndVendor() {
        ListView list = remindersTab("Lake house", "Tankless water heater", "City flat", "Tank water heater");
        // Reminders grouped by month (the stand-in makes them due in 6 and 12 months): all homes', then one home's.
        pickHome(null);
        List<String> rows = rows(list);
        // Across both homes there are 12 rows, with the 6-month header at index 1 and the 12-month
        // header at index 6, so rows 2 to 5 are the reminders due in 6 months.
        assertEquals(12, rows.size());
        assertEquals(month(6), rows.get(1));
        assertTrue(rows.get(2), rows.get(2).startsWith("Test smoke and CO detectors Due "));
        assertEquals(month(12), rows.get(6));
        pickHome("City flat");
        // One home alone gives 8 rows.
        assertEquals(8, rows(list).size());

        // Search, and open the reminder found.
        ((EditText) tabs.findViewById(R.id.search_edit_text)).setText("water");
        ListView found = tabs.findViewById(R.id.simple_reminderListview);
        // The query finds two reminders in the simple list.
        assertEquals(2, rows(found).size());
        row(found, "Flush the water heater").findViewById(R.id.reminderContainer).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(text(tabs.findViewById(R.id.container)).contains("Drain a few gallons"));

        // Edit: a new date and frequency, and a vendor.
        tabs.findViewById(R.id.action_skip).performClick();
        // The edit is started for a result, so the editor is built from that intent and its result
        // is fed back below.
        Intent edit = shadowOf(tabs).getNextStartedActivityForResult().intent;
        Activity editor = Robolectric.buildActivity(EditReminderActivity.class, edit).setup().get();
        editor.findViewById(R.id.due_on_edit_text).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        int year = LocalDate.now().getYear() + 3;
        // DatePicker months are zero-based, so 2 selects March; the year is three years ahead so
        // the date lies in the future.
        datePicker.updateDate(year, 2, 14);
        datePicker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        editor.findViewById(R.id.frequency_edit_text).performClick();
        ShadowLooper.idleMainLooper();
        ListView frequencies = ShadowDialog.getLatestDialog().findViewById(R.id.frequencyListView);
        // Choosing every 3 months is saved as frequency 3, as checked below.
        row(frequencies, "Every 3 months").performClick();
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.set_preferred_vendor_container).performClick();
        ShadowLooper.idleMainLooper();
        row(editor.findViewById(R.id.vendorsListView), "Rapid Rooter Plumbing").performClick();
        // Picking a vendor returns to the edit form, which save_task_button appearing shows.
        TestBackend.waitUntil(() -> editor.findViewById(R.id.save_task_button) != null);
        assertEquals("Due on March 14, " + year + " Repeats Every 3 months Preferred vendor Rapid Rooter Plumbing Save ",
                text(editor.findViewById(R.id.container)));
        editor.findViewById(R.id.save_task_button).performClick();
        TestBackend.waitUntil(editor::isFinishing);
        // Without this receiveResult the tab bar would never see the editor finish, and its detail
        // would not show the new due date.
        shadowOf(tabs).receiveResult(edit, shadowOf(editor).getResultCode(), null);
        assertTrue(text(tabs.findViewById(R.id.container)).contains("Due on March 14, " + year));

        // The stand-in holds the change.
        JsonObject saved = Homeowner.get("reminder/" + ApplicationDataManager.getInstance().getCurrentOpenTask().getId()).getAsJsonObject();
        // due_v2 holds the date as year-month-day, with March as 03.
        assertEquals(year + "-03-14", saved.get("due_v2").getAsString());
        assertEquals("3", saved.get("frequency").getAsString());
        assertEquals("Rapid Rooter Plumbing", saved.getAsJsonObject("vendor").get("name").getAsString());

        // Another tab and back: Back still leaves the reminder for the list.
        tabs.getActionBar().setSelectedNavigationItem(2);
        ShadowLooper.idleMainLooper();
        tabs.getActionBar().setSelectedNavigationItem(1);
        ShadowLooper.idleMainLooper();
        // After switching to tab 2 and back to tab 1, Back must pop the reminder detail rather
        // than finish the tab bar.
        tabs.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(tabs.isFinishing());
        assertNotNull(tabs.findViewById(R.id.header_remindersListView));
    }

    @Test
    public void reminderWithoutVendorsOffersToAskTheAgent() {
        ListView list = remindersTab("Lake house", "Tankless water heater");
        // The agent has no roofers: the vendor list gives way to a request to the agent.
        row(list, "Inspect the roof").findViewById(R.id.reminderContainer).performClick();
        ShadowLooper.idleMainLooper();
        // For a trade with no vendors, see_all_vendor_button opens a dialog instead of a vendor
        // list.
        tabs.findViewById(R.id.see_all_vendor_button).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No roofer vendors yet", shadowOf(ask).getTitle().toString());
        assertTrue(text(tabs.findViewById(R.id.container)).contains("Look for missing or damaged shingles"));
    }

    /**
     * Formats the month that many months from today as full month name and year in US English, the
     * form the list headers use.
     */
    private static String month(int months) {
        return LocalDate.now().plusMonths(months).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US));
    }
}
