/*
 * Drives the homeowner's vendor screens end to end under Robolectric, then checks both what the
 * screens show and what the backend returns for the signed-in user. Each test signs in through
 * Homeowner and switches the tab bar to the directory. It moves through screens by clicks, then
 * asserts on view text, toasts and the user-all-vendors list. addVendor opens the add flow and
 * returns the chosen screen, submit saves any vendor form and confirms the result dialog, and
 * ownVendor reads back what was saved. Any activity started from the tab bar is built by hand from
 * the intent Robolectric recorded. owner.tabBar.pause() runs before that activity is built, and
 * resume() runs when the test returns to the tab bar.
 */
package com.meltaza.homekeepruserapp.fragments.vendors;

import static com.meltaza.homekeepruserapp.Homeowner.row;
import static com.meltaza.homekeepruserapp.Homeowner.rows;
import static com.meltaza.homekeepruserapp.Homeowner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.Homeowner;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.ChooseVendorsActivity;
import com.meltaza.homekeepruserapp.activities.TranslucentAddActivity;
import com.meltaza.homekeepruserapp.activities.VendorDetailsActivity;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The homeowner's own vendors, from the tab bar. */
@RunWith(RobolectricTestRunner.class)
public class MyVendorsTest {

    /** The device's contacts: one, with phone, email, company and website. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Answers every contacts query with a single row for the same contact, contact_id 7. Only
         * data1 changes, chosen from the query. A URI path containing "phones" gives "(415)
         * 555-0134" and one containing "emails" gives the email address. Otherwise a selection
         * naming the organization item type gives "Paint Pros", and anything else gives the
         * website. The checks run in that order, so a phones URI never reaches the selection test.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getPath();
            String kind = path.contains("phones") ? "phone" : path.contains("emails") ? "email"
                    : selection.contains(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE) ? "org" : "web";
            String value = kind.equals("phone") ? "(415) 555-0134" : kind.equals("email") ? "paula@paintpros.example"
                    : kind.equals("org") ? "Paint Pros" : "paintpros.example";
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "contact_id", "display_name", "data1", "data2", "has_phone_number"});
            cursor.addRow(new Object[]{1, 7, "Paula Painter", value, 2, "1"});
            return cursor;
        }
        /**
         * Only query is used by these tests; the other provider methods return fixed neutral
         * values and store nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Set by addVendor, or directly by a test, so later steps can go back to the same signed-in
     * tab bar.
     */
    private Homeowner owner;
    private BaseTabBarActivity tabs;

    /** Signs in, opens the directory and its add action, and picks how to add. */
    private Activity addVendor(int how, Class<? extends Activity> screen) {
        owner = new Homeowner("Lake house", "Tank water heater");
        tabs = owner.signIn();
        // Navigation item 2 is the directory tab these tests work in.
        tabs.getActionBar().setSelectedNavigationItem(2);
        ShadowLooper.idleMainLooper();
        // Opening the tab shows a dialog that would otherwise be the latest dialog and get in the
        // way of later dialog checks, so it is dismissed first.
        ShadowDialog.getLatestDialog().dismiss();
        tabs.findViewById(R.id.action_add_home).performClick();
        // The tab bar is paused before another activity is built over it; each test resumes it
        // when it comes back.
        owner.tabBar.pause();
        Activity add = Robolectric.buildActivity(TranslucentAddActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        add.findViewById(how).performClick();
        Intent next = shadowOf(add).getNextStartedActivity();
        // Fails early if the chosen add option led to a screen other than the one the test
        // expects.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Saving shows a ProgressDialog while the request runs. The wait ends only once a different
     * dialog is the latest and showing, which is the result alert. Its message must be "Vendor
     * saved". Pressing its positive button and idling the looper lets the screen act on the
     * confirmation before the caller goes on.
     */
    private static void submit(Activity screen) {
        screen.findViewById(R.id.submit_details_button).performClick();
        TestBackend.waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Vendor saved", shadowOf(done).getMessage().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The list for the logged user can hold vendors without user_id. Only an entry carrying
     * user_id counts as the homeowner's own, and the first such entry is returned. Null means
     * nothing of the user's was saved, which the delete and refusal tests assert.
     */
    private static JsonObject ownVendor() {
        for (JsonElement vendor : Homeowner.get("user-all-vendors/" + ApplicationDataManager.getInstance().getLoggedUser().getUserId()).getAsJsonArray()) {
            if (vendor.getAsJsonObject().has("user_id")) {
                return vendor.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void vendorFromContactsIsAddedEditedAndDeleted() {
        // Registers DeviceContacts under the contacts authority, so the app's contact queries in
        // this test reach it instead of an empty provider.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        Activity contacts = addVendor(R.id.choose_from_contacts_button, ChooseVendorsActivity.class);
        // The contact list fills asynchronously; rows can only be looked up once the list has an
        // adapter.
        TestBackend.waitUntil(() -> ((ListView) contacts.findViewById(R.id.client_list)).getAdapter() != null);
        // The click goes to the row's inner layout, as the category rows below also do, not to the
        // row view itself.
        row(contacts.findViewById(R.id.client_list), "Paula Painter").findViewById(R.id.contactItemRelativeLayout).performClick();
        // Choosing a contact swaps the same activity to the details form; its submit button
        // appears only then.
        TestBackend.waitUntil(() -> contacts.findViewById(R.id.submit_details_button) != null);
        // The form holds the contact's details; categories are chosen from the list.
        assertEquals("Paula Painter", ((EditText) contacts.findViewById(R.id.contact_name_edit_text_content)).getText().toString());
        assertEquals("Paint Pros", ((EditText) contacts.findViewById(R.id.company_name_text_content)).getText().toString());
        // Opens the category picker; its list loads asynchronously, hence the wait before picking
        // "Handymen" and confirming.
        contacts.findViewById(R.id.category_edit_text).performClick();
        ShadowLooper.idleMainLooper();
        TestBackend.waitUntil(() -> ((ListView) contacts.findViewById(R.id.category_list)).getAdapter() != null);
        row(contacts.findViewById(R.id.category_list), "Handymen").findViewById(R.id.contactItemRelativeLayout).performClick();
        contacts.findViewById(R.id.submit_category_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Handymen", ((EditText) contacts.findViewById(R.id.category_edit_text)).getText().toString());
        submit(contacts);
        JsonObject added = ownVendor();
        assertEquals("Paint Pros", added.get("name").getAsString());
        assertEquals("(415) 555-0134", added.get("phone").getAsString());
        // The saved categories come back as an array of objects; the first one's name must be the
        // single chosen category.
        assertEquals("Handymen", added.getAsJsonArray("category").get(0).getAsJsonObject().get("name").getAsString());

        // Back in the directory, the added vendor's page opens; its edit action changes the comments.
        contacts.onBackPressed();
        owner.tabBar.resume();
        // The directory now shows the new vendor's page, whose text begins with the company name
        // followed by the contact name.
        assertTrue(text(tabs.findViewById(R.id.scrollView)).startsWith("Paint Pros Paula Painter"));
        // On a vendor's page this action opens VendorDetailsActivity for editing; it is built by
        // hand like the other started screens.
        tabs.findViewById(R.id.action_skip).performClick();
        owner.tabBar.pause();
        Activity edit = Robolectric.buildActivity(VendorDetailsActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.discount_edit_text)).setText("Great with trim work");
        submit(edit);
        // A successful save closes the edit screen.
        assertTrue(edit.isFinishing());
        assertEquals("Great with trim work", ownVendor().get("user_comments").getAsString());
        owner.tabBar.resume();
        assertTrue(text(tabs.findViewById(R.id.scrollView)).contains("Your Comments Great with trim work"));

        // Deleted from its category's list with a long press.
        tabs.onBackPressed();
        ShadowLooper.idleMainLooper();
        row(tabs.findViewById(R.id.header_directoryListView), "Handymen").findViewById(R.id.category_item_container).performClick();
        ShadowLooper.idleMainLooper();
        ListView vendors = tabs.findViewById(R.id.vendorsListView);
        // A long press asks for confirmation; the positive button deletes, and the row disappears
        // only after the backend replies, hence the wait.
        row(vendors, "Paint Pros").performLongClick();
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TestBackend.waitUntil(() -> !rows(vendors).toString().contains("Paint Pros"));
        assertNull(ownVendor());
    }

    @Test
    public void anEditedVendorIsNotOpenedAgainFromItsList() {
        owner = new Homeowner("Lake house", "Tank water heater");
        owner.addVendor("Pipe Pros");
        tabs = owner.signIn();
        tabs.getActionBar().setSelectedNavigationItem(2);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().dismiss();
        row(tabs.findViewById(R.id.header_directoryListView), "Plumbers").findViewById(R.id.category_item_container).performClick();
        ShadowLooper.idleMainLooper();
        row(tabs.findViewById(R.id.vendorsListView), "Pipe Pros").performClick();
        ShadowLooper.idleMainLooper();
        tabs.findViewById(R.id.action_skip).performClick();
        owner.tabBar.pause();
        Activity edit = Robolectric.buildActivity(VendorDetailsActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.phone_edit_text)).setText("4155550100");
        ((EditText) edit.findViewById(R.id.discount_edit_text)).setText("Quick and tidy");
        submit(edit);
        owner.tabBar.resume();
        tabs.onBackPressed();
        ShadowLooper.idleMainLooper();

        // Another vendor of the list, then back: the list shows.
        row(tabs.findViewById(R.id.vendorsListView), "Rapid Rooter Plumbing").performClick();
        ShadowLooper.idleMainLooper();
        tabs.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(tabs.findViewById(R.id.scrollView));
        assertNotNull(tabs.findViewById(R.id.vendorsListView));
    }

    @Test
    public void vendorWithoutCompanyOrCategoryIsRefused() {
        Activity form = addVendor(R.id.add_client_button, VendorDetailsActivity.class);
        ((EditText) form.findViewById(R.id.phone_edit_text)).setText("4155550134");
        form.findViewById(R.id.submit_details_button).performClick();
        assertEquals("Company Name is required", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.company_name_text_content)).setText("Paint Pros");
        form.findViewById(R.id.submit_details_button).performClick();
        assertEquals("Category is required", ShadowToast.getTextOfLatestToast());
        // The category list refuses to close with nothing chosen.
        form.findViewById(R.id.category_edit_text).performClick();
        ShadowLooper.idleMainLooper();
        TestBackend.waitUntil(() -> ((ListView) form.findViewById(R.id.category_list)).getAdapter() != null);
        form.findViewById(R.id.submit_category_layout).performClick();
        assertEquals("Please select at least one category", ShadowToast.getTextOfLatestToast());
        assertNull(ownVendor());
    }
}
