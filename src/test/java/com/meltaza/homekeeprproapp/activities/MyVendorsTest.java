/*
 * Covers My Vendors: adding a vendor from a contact inside a category, editing its categories and
 * locations, deleting it, keeping state across recreation, searching categories, and refusing an
 * incomplete vendor form. The screen changes state inside a single activity, and the tests tell
 * those states apart by the action-bar title read through title. Vendors are seeded either through
 * the contacts flow or through addVendor, and storedVendor checks the result in the backend
 * vendors table. After edits the test pauses and resumes the controller, or presses back, before
 * reading the reloaded lists.
 */
package com.meltaza.homekeeprproapp.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meltaza.homekeeprproapp.AgentSession;
import com.meltaza.homekeeprproapp.FakeContacts;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.CategoryIdsList;
import com.meltaza.homekeeprproapp.datamodels.entities.Vendor;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAddNewVendorListener;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MyVendorsTest {

    /**
     * The title serves as the state marker: "N Vendors" on the category list, the category name
     * inside a category, and "Edit Vendor Details" on the edit form.
     */
    private static String title(BaseActivity screen) {
        return ((TextView) screen.findViewById(R.id.actionBarTitle)).getText().toString();
    }

    private static JsonObject storedVendor(String name) {
        return TestBackend.start().table("vendors").find("name", name);
    }

    @Test
    public void addFromContactsEditAndDelete() {
        // The contact has all five fields filled, including a company, so the vendor form can be
        // prefilled from it.
        FakeContacts.install(new String[]{"Hal Fixer", "hal@pipes.example", "415-555-0144", "Hal's Pipes", "halspipes.example"});
        DashboardActivity dashboard = AgentSession.dashboard(false, "East", "West");
        dashboard.findViewById(R.id.my_vendors_image_view).performClick();
        ActivityController<MyVendorsActivity> controller = AgentSession.follow(dashboard, MyVendorsActivity.class);
        MyVendorsActivity vendors = controller.get();
        ListView categories = vendors.findViewById(R.id.vendorsListview);
        TestBackend.waitUntil(() -> categories.getAdapter() != null);
        // With no vendors yet, the category list title reads "0 Vendors".
        assertEquals("0 Vendors", title(vendors));
        AgentSession.row(categories, "Plumbers").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Plumbers", title(vendors));

        // Adding from inside Plumbers starts the chooser in that category, which is why the form
        // later shows "Plumbers" in its category field.
        vendors.findViewById(R.id.add_vendor_layout).performClick();
        TranslucentAddActivity chooser = AgentSession.follow(vendors, TranslucentAddActivity.class).get();
        chooser.findViewById(R.id.choose_from_contacts_button).performClick();
        ChooseVendorsActivity contacts = AgentSession.follow(chooser, ChooseVendorsActivity.class).get();
        ListView list = contacts.findViewById(R.id.client_list);
        TestBackend.waitUntil(() -> list.getAdapter() != null);
        AgentSession.row(list, "Hal Fixer").performClick();
        // The details form with its submit button appears only after the tapped contact is loaded.
        // The company field is prefilled from the contact's company.
        TestBackend.waitUntil(() -> contacts.findViewById(R.id.submit_details_button) != null);
        assertEquals("Hal's Pipes", ((EditText) contacts.findViewById(R.id.company_name_text_content)).getText().toString());
        assertEquals("Plumbers", ((EditText) contacts.findViewById(R.id.category_edit_text)).getText().toString());
        contacts.findViewById(R.id.submit_details_button).performClick();
        TestBackend.waitUntil(() -> AgentSession.shownAlert() != null);
        AgentSession.shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JsonObject stored = storedVendor("Hal's Pipes");
        // The phone is stored reformatted: "415-555-0144" becomes "(415) 555-0144".
        assertEquals("(415) 555-0144", stored.get("phone").getAsString());
        assertEquals("hal@pipes.example", stored.get("display_email").getAsString());

        // back in My Vendors: the category now lists the vendor; edit it
        controller.pause().resume();
        TestBackend.waitUntil(() -> vendors.findViewById(R.id.vendorsListview) != null
                && AgentSession.withText(vendors.findViewById(R.id.vendorsListview), "Hal's Pipes") != null);
        ListView inCategory = vendors.findViewById(R.id.vendorsListview);
        AgentSession.row(inCategory, "Hal's Pipes").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Edit Vendor Details", title(vendors));
        ((EditText) vendors.findViewById(R.id.contact_name_edit_text_content)).setText("Hal Fixer Jr");
        vendors.findViewById(R.id.category_edit_text).performClick();
        ShadowLooper.idleMainLooper();
        ListView choose = vendors.findViewById(R.id.category_list);
        TestBackend.waitUntil(() -> choose.getAdapter() != null);
        AgentSession.row(choose, "Plumbers").performClick();
        // The category picker allows more than one choice. The field joins the choices in tap
        // order, giving "Plumbers, Handymen".
        AgentSession.row(choose, "Handymen").performClick();
        vendors.findViewById(R.id.submit_category_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Plumbers, Handymen", ((EditText) vendors.findViewById(R.id.category_edit_text)).getText().toString());
        vendors.findViewById(R.id.locations_edit_text).performClick();
        ShadowLooper.idleMainLooper();
        // The same category_list view now shows locations instead of categories once the locations
        // field is tapped.
        ListView places = vendors.findViewById(R.id.category_list);
        TestBackend.waitUntil(() -> places.getAdapter() != null);
        AgentSession.row(places, "East").performClick();
        vendors.findViewById(R.id.submit_category_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("East", ((EditText) vendors.findViewById(R.id.locations_edit_text)).getText().toString());
        vendors.findViewById(R.id.submit_details_button).performClick();
        // The wait needs both the stored contact name and the title back at "Plumbers", which
        // shows that the save went through and the form closed.
        TestBackend.waitUntil(() -> "Hal Fixer Jr".equals(storedVendor("Hal's Pipes").get("contact_name").getAsString())
                && "Plumbers".equals(title(vendors)));
        JsonObject edited = storedVendor("Hal's Pipes");
        // The saved vendor keeps both chosen categories and the one chosen location.
        assertEquals(2, edited.getAsJsonArray("category_ids").size());
        assertEquals(1, edited.getAsJsonArray("location_ids").size());

        // the categories now count the vendor, in both of its categories; delete it from one
        vendors.onBackPressed();
        TestBackend.waitUntil(() -> "1 Vendors".equals(title(vendors)));
        assertNotNull(AgentSession.row(vendors.findViewById(R.id.vendorsListview), "Handymen"));
        AgentSession.row(vendors.findViewById(R.id.vendorsListview), "Plumbers").performClick();
        ShadowLooper.idleMainLooper();
        ListView after = vendors.findViewById(R.id.vendorsListview);
        // Deleting from the Plumbers view takes a long press and the positive button. The check is
        // that the backend row is gone.
        AgentSession.row(after, "Hal's Pipes").performLongClick();
        AgentSession.shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.waitUntil(() -> storedVendor("Hal's Pipes") == null);
    }

    @Test
    public void turningTheScreenKeepsMyVendors() {
        DashboardActivity dashboard = AgentSession.dashboard(false);
        dashboard.findViewById(R.id.my_vendors_image_view).performClick();
        ActivityController<MyVendorsActivity> controller = AgentSession.follow(dashboard, MyVendorsActivity.class);
        TestBackend.waitUntil(() -> ((ListView) controller.get().findViewById(R.id.vendorsListview)).getAdapter() != null);
        // The back-stack depth is recorded first, so recreation must restore the same number of
        // entries, not add or drop fragments.
        int entries = controller.get().getFragmentManager().getBackStackEntryCount();

        controller.recreate();
        MyVendorsActivity vendors = controller.get();
        TestBackend.waitUntil(() -> vendors.findViewById(R.id.vendorsListview) != null
                && ((ListView) vendors.findViewById(R.id.vendorsListview)).getAdapter() != null);
        assertEquals("0 Vendors", title(vendors));
        assertEquals(entries, vendors.getFragmentManager().getBackStackEntryCount());
        assertNotNull(AgentSession.row(vendors.findViewById(R.id.vendorsListview), "Plumbers"));
    }

    /** A vendor in one category, added as the add-vendor form adds it. */
    private static void addVendor(DashboardActivity dashboard, String name, String category) {
        // Looks up the category's id by name in the backend categories table. A null find result
        // here would throw before the vendor is added.
        String id = TestBackend.start().table("categories").find("name", category).get("id").getAsString();
        Object[] added = new Object[1];
        // The vendor is added through the business object with a phone and a single category id
        // under key "0"; the remaining optional arguments are null. Any error fails the test.
        new UserOperationsBusinessObject(dashboard).addNewVendor(name, "(415) 555-0144", null,
                new CategoryIdsList(Collections.singletonMap("0", id)), null, null, null, null, null, null, null, null,
                new OnAddNewVendorListener() {
                    public void onAddNewVendorSuccess(Vendor vendor) {
                        added[0] = vendor;
                    }

                    public void onAddNewVendorError(String errorMessage) {
                        throw new AssertionError(errorMessage);
                    }
                });
        TestBackend.waitUntil(() -> added[0] != null);
    }

    @Test
    public void searchFindsTheCategoriesOfMyVendorsAndADeleteKeepsOneSearchBox() {
        DashboardActivity dashboard = AgentSession.dashboard(false);
        addVendor(dashboard, "Hal's Pipes", "Plumbers");
        addVendor(dashboard, "Fixit Fred", "Handymen");
        dashboard.findViewById(R.id.my_vendors_image_view).performClick();
        MyVendorsActivity vendors = AgentSession.follow(dashboard, MyVendorsActivity.class).get();
        // "2 Vendors" shows that both seeded vendors were counted before the search starts.
        TestBackend.waitUntil(() -> "2 Vendors".equals(title(vendors)));
        ((EditText) vendors.findViewById(R.id.search_edit_text)).setText("plumb");
        ListView found = vendors.findViewById(R.id.searchVendorsListview);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(View.GONE, vendors.findViewById(R.id.vendorsListview).getVisibility());
        assertNotNull(AgentSession.row(found, "Plumbers"));

        // deleting a vendor reloads the categories once more as the screen comes back
        AgentSession.row(found, "Plumbers").performClick();
        ShadowLooper.idleMainLooper();
        AgentSession.row(vendors.findViewById(R.id.vendorsListview), "Hal's Pipes").performLongClick();
        AgentSession.shownAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        vendors.onBackPressed();
        // Back returns to the category list. The wait needs the row deleted and the count down to
        // "1 Vendors".
        TestBackend.waitUntil(() -> storedVendor("Hal's Pipes") == null && "1 Vendors".equals(title(vendors)));
        ShadowLooper.idleMainLooper();
        // After that reload the category list must carry exactly one header view.
        assertEquals(1, ((ListView) vendors.findViewById(R.id.vendorsListview)).getHeaderViewsCount());
    }

    @Test
    public void aVendorWithoutCompanyNameOrPhoneIsRefused() {
        DashboardActivity dashboard = AgentSession.dashboard(false);
        // From the dashboard, the add-vendor control starts the chooser directly, with no type
        // dialog, and its manual button reads "Add Vendor Manually".
        dashboard.findViewById(R.id.add_vendor_layout).performClick();
        TranslucentAddActivity chooser = AgentSession.follow(dashboard, TranslucentAddActivity.class).get();
        assertEquals("Add Vendor Manually", ((TextView) chooser.findViewById(R.id.add_client_button)).getText().toString());
        chooser.findViewById(R.id.add_client_button).performClick();
        VendorDetailsActivity details = AgentSession.follow(chooser, VendorDetailsActivity.class).get();
        ((EditText) details.findViewById(R.id.phone_edit_text)).setText("4155550155");
        // Validation runs in a fixed order: company name first, then the phone ("555-01" has too
        // few digits), then the category. Each failure shows a toast and submits nothing.
        details.findViewById(R.id.submit_details_button).performClick();
        assertEquals("Company Name is required", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.company_name_text_content)).setText("Nameless Co");
        ((EditText) details.findViewById(R.id.phone_edit_text)).setText("555-01");
        details.findViewById(R.id.submit_details_button).performClick();
        assertEquals("Please enter a 10-digit phone number", ShadowToast.getTextOfLatestToast());
        ((EditText) details.findViewById(R.id.phone_edit_text)).setText("4155550155");
        details.findViewById(R.id.submit_details_button).performClick();
        assertEquals("Category is required", ShadowToast.getTextOfLatestToast());
        // After the refusals no vendor named "Nameless Co" exists in the backend.
        ShadowLooper.idleMainLooper();
        assertNull(storedVendor("Nameless Co"));
    }
}
