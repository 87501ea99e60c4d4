/*
 * Tests the receipts tab: adding receipts through AddReceiptActivity, viewing them by date,
 * product and vendor, opening one, editing its cost and deleting it. The test sets the tabs and
 * tabsController fields right after signing in, and openAddForm, submit and all later lookups rely
 * on them. Each form is opened from action_add_home, filled by fill and handed back to the tab bar
 * by submit.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.receipts;

import static com.meltaza.homekeepruserapp.HomeownerTabs.awaitDialog;
import static com.meltaza.homekeepruserapp.HomeownerTabs.follow;
import static com.meltaza.homekeepruserapp.HomeownerTabs.row;
import static com.meltaza.homekeepruserapp.HomeownerTabs.submit;
import static com.meltaza.homekeepruserapp.HomeownerTabs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.Homeowner;
import com.meltaza.homekeepruserapp.HomeownerTabs;
import com.meltaza.homekeepruserapp.activities.AddReceiptActivity;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Receipts on the homeowner's receipts tab. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptsTest {

    /**
     * Tab bar controller that submit needs to deliver a form's result.
     */
    private ActivityController<BaseTabBarActivity> tabsController;
    private BaseTabBarActivity tabs;

    /**
     * Requires tabs to be on the receipts tab already; title_expand opens the details section
     * before its fields are used.
     */
    private ActivityController<AddReceiptActivity> openAddForm() {
        tabs.findViewById(R.id.action_add_home).performClick();
        ActivityController<AddReceiptActivity> form = follow(tabs, AddReceiptActivity.class);
        form.get().findViewById(R.id.title_expand).performClick();
        return form;
    }

    /**
     * Position 1 of the vendor spinner is the entry the rows below show to be the homeowner's
     * added vendor.
     */
    private void fill(AddReceiptActivity add, String product, String cost) {
        ((EditText) add.findViewById(R.id.product_text)).setText(product);
        ((EditText) add.findViewById(R.id.cost_text)).setText(cost);
        ((Spinner) add.findViewById(R.id.vendors_spinner)).setSelection(1);
    }

    @Test
    public void addsReceiptsAndShowsThemByDateTagAndVendorThenEditsAndDeletes() throws Exception {
        Homeowner owner = new Homeowner(false, "Maple House", "Tank water heater");
        owner.addVendor("Pipe Pros");
        tabs = owner.signIn();
        tabsController = owner.tabBar;
        // Tab index 4 is receipts; business_button appearing shows its view is ready.
        tabs.getActionBar().getTabAt(4).select();
        TestBackend.waitUntil(() -> tabs.findViewById(R.id.business_button) != null);

        ActivityController<AddReceiptActivity> form = openAddForm();
        AddReceiptActivity add = form.get();
        // Submitting the empty form is refused with a toast before anything is filled.
        add.findViewById(R.id.submit_details_button).performClick();
        assertEquals("Product/Service is required", ShadowToast.getTextOfLatestToast());
        fill(add, "Water heater repair", "180");
        HomeownerTabs.pickPhoto(form);
        submit(add, tabsController);
        // The second receipt is added without a photo.
        add = openAddForm().get();
        fill(add, "Drain cleaning", "95");
        submit(add, tabsController);

        ListView list = tabs.findViewById(R.id.listview);
        // The first view lists each receipt by its cost, with the vendor on the same row.
        assertTrue(text(row(list, "$180.00")).contains("Pipe Pros"));
        tabs.findViewById(R.id.product_button).performClick();
        // Product rows read name, count and total split by bars: one receipt of 180 gives 1 and
        // $180.00.
        assertEquals("Water heater repair|1|$180.00|", text(row(list, "Water heater repair")));
        tabs.findViewById(R.id.business_button).performClick();
        // Both receipts share the vendor, so its row counts 2 and sums 180 + 95 = $275.00.
        assertEquals("Pipe Pros|2|$275.00|", text(row(list, "Pipe Pros")));

        // The vendor's group lists both receipts; one opens its details.
        row(list, "Pipe Pros").performClick();
        ShadowLooper.idleMainLooper();
        // The vendor's group reuses the listview id, so the list is looked up again.
        ListView group = tabs.findViewById(R.id.listview);
        assertNotNull(row(group, "Drain cleaning"));
        row(group, "Water heater repair").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Pipe Pros", ((TextView) tabs.findViewById(R.id.business_name)).getText().toString());
        assertEquals("$180.00", ((TextView) tabs.findViewById(R.id.cost_text)).getText().toString());

        // action_skip on the receipt's detail opens AddReceiptActivity to edit it.
        tabs.findViewById(R.id.action_skip).performClick();
        AddReceiptActivity edit = follow(tabs, AddReceiptActivity.class).get();
        ((EditText) edit.findViewById(R.id.cost_text)).setText("210");
        submit(edit, tabsController);
        // The entered 210 shows as $210.00 on the refreshed detail.
        assertEquals("$210.00", ((TextView) tabs.findViewById(R.id.cost_text)).getText().toString());

        // Two Back presses leave the detail and then the vendor's group, returning to the tab's
        // list.
        for (int i = 0; i < 2; i++) {
            tabs.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
        list = tabs.findViewById(R.id.listview);
        tabs.findViewById(R.id.date_button).performClick();
        // A long press asks for confirmation, and its positive button deletes the receipt.
        row(list, "$210.00").performLongClick();
        awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until a fresh lookup no longer finds the deleted row; the other receipt must still
        // be listed.
        TestBackend.waitUntil(() -> row(tabs.findViewById(R.id.listview), "$210.00") == null);
        assertNotNull(row(list, "$95.00"));
    }
}
