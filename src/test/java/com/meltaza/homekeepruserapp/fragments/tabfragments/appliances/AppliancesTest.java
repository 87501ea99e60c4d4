/*
 * Drives the homeowner app's appliances tab end to end under Robolectric, from a newly onboarded
 * homeowner through the add-appliance form and back to the tab's lists. openAddForm builds the
 * homeowner and stores the tab-bar activity and its controller in the two fields, so every test
 * must call it before submit or any lookup on tabs. addCategory goes through the add-category
 * screen and returns to the same form, and submit then hands the form's result back to the tab
 * bar. Each test checks what the tab shows in its category, manuals and detail views, and reopens
 * the appliance through action_skip to edit it.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.appliances;

import static com.meltaza.homekeepruserapp.HomeownerTabs.follow;
import static com.meltaza.homekeepruserapp.HomeownerTabs.row;
import static com.meltaza.homekeepruserapp.HomeownerTabs.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.Homeowner;
import com.meltaza.homekeepruserapp.HomeownerTabs;
import com.meltaza.homekeepruserapp.activities.AddApplianceActivity;
import com.meltaza.homekeepruserapp.activities.AddCategoryActivity;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceCategory;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Appliances on the homeowner's appliances tab. */
@RunWith(RobolectricTestRunner.class)
public class AppliancesTest {

    /**
     * Controller of the tab bar, filled by openAddForm and passed to submit so a form's result can
     * reach the tab bar.
     */
    private ActivityController<BaseTabBarActivity> tabsController;
    private BaseTabBarActivity tabs;

    /**
     * Selects tab index 3 and waits until manuals_button exists, which shows the appliances tab's
     * layout is in place before action_add_home is clicked; the returned controller is the one
     * follow built for the started add form.
     */
    private ActivityController<AddApplianceActivity> openAddForm() {
        // A new homeowner, from the sign-up through the questionnaire to the tabs.
        Homeowner owner = new Homeowner(false);
        tabs = owner.answerQuestionnaire();
        tabsController = owner.tabBar;
        tabs.getActionBar().getTabAt(3).select();
        TestBackend.waitUntil(() -> tabs.findViewById(R.id.manuals_button) != null);
        tabs.findViewById(R.id.action_add_home).performClick();
        return follow(tabs, AddApplianceActivity.class);
    }

    /** Adds a category through the add-category screen and comes back to the form. */
    private void addCategory(ActivityController<AddApplianceActivity> form, String name) {
        // The name is typed before submit, and the wait on isFinishing holds the test until the
        // category screen has closed itself after the server answered.
        form.get().findViewById(R.id.add_category_button).performClick();
        AddCategoryActivity category = follow(form.get(), AddCategoryActivity.class).get();
        ((EditText) category.findViewById(R.id.category_name)).setText(name);
        category.findViewById(R.id.submit_category_button).performClick();
        TestBackend.waitUntil(category::isFinishing);
        // Pauses and resumes the form as if returning from the category screen, so the form's
        // resume work runs before its spinner is read.
        form.pause().resume();
    }

    @Test
    public void addsAnApplianceWithANewCategoryAndAPhotoAndEditsIt() throws Exception {
        ActivityController<AddApplianceActivity> form = openAddForm();
        AddApplianceActivity add = form.get();
        addCategory(form, "Wine Cooler");
        // The new category is already the spinner's selection, with no pick by the test.
        assertEquals("Wine Cooler", ((ApplianceCategory) ((Spinner) add.findViewById(R.id.category_spinner)).getSelectedItem()).getName());

        HomeownerTabs.pickPhoto(form);
        submit(add, tabsController);

        ListView list = tabs.findViewById(R.id.listview);
        // The category row is present in the first view and absent from the manuals view, since no
        // manual matches this appliance yet.
        assertNotNull(row(list, "Wine Cooler"));
        tabs.findViewById(R.id.manuals_button).performClick();
        assertNull(row(list, "Wine Cooler"));
        tabs.findViewById(R.id.details_button).performClick();
        // The section header names the category; the appliance (brand unknown until the photo is read) is below it.
        list.getChildAt(list.indexOfChild(row(list, "Wine Cooler")) + 1).findViewById(R.id.category_item_container).performClick();
        // Idles the main looper so the work the click posted opens the detail view before its
        // texts are read.
        ShadowLooper.idleMainLooper();
        assertEquals("Wine Cooler", ((TextView) tabs.findViewById(R.id.category_name)).getText().toString());
        // No manual is on file yet, so the title carries the pending suffix.
        assertEquals("Appliance Manual - Upload Pending", ((TextView) tabs.findViewById(R.id.titleText)).getText().toString());

        // action_skip on the detail view opens the add form again, now to edit this appliance;
        // follow captures the started activity.
        tabs.findViewById(R.id.action_skip).performClick();
        AddApplianceActivity edit = follow(tabs, AddApplianceActivity.class).get();
        ((EditText) edit.findViewById(R.id.notes_text)).setText("Under the kitchen counter");
        submit(edit, tabsController);
        assertEquals("Under the kitchen counter", ((TextView) tabs.findViewById(R.id.notes_text)).getText().toString());
    }

    @Test
    public void refusesAnApplianceWithoutCategoryAndReusesAnExistingCategory() {
        ActivityController<AddApplianceActivity> form = openAddForm();
        AddApplianceActivity add = form.get();
        add.findViewById(R.id.title_expand).performClick();
        ((EditText) add.findViewById(R.id.brand_name_text)).setText("Frostline");
        ((EditText) add.findViewById(R.id.model_text)).setText("FX-200");
        // Brand and model are filled but no category is chosen, so the form answers with a toast
        // and stays open.
        add.findViewById(R.id.submit_details_button).performClick();
        assertEquals("Category is required", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // The server refuses a category that exists; the form then picks the existing one.
        addCategory(form, "Dishwasher");
        // The category name already exists; the form ends up selecting the existing entry, checked
        // here by its singular name.
        assertEquals("Dishwasher", ((ApplianceCategory) ((Spinner) add.findViewById(R.id.category_spinner)).getSelectedItem()).getName_singular());
        submit(add, tabsController);

        // A manual is on file for the brand, so the appliance is listed under manuals too.
        tabs.findViewById(R.id.manuals_button).performClick();
        View manual = row(tabs.findViewById(R.id.listview), "Frostline FX-200");
        // Tapping the row's PDF icon starts an ACTION_VIEW intent whose data ends with the
        // manual's file name.
        manual.findViewById(R.id.pdf_icon).performClick();
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getData().toString().endsWith("frostline-manual.pdf"));
    }

    @Test
    public void showsTheManualPutOnFileAfterTheApplianceWasAddedOnceItIsEdited() {
        ActivityController<AddApplianceActivity> form = openAddForm();
        AddApplianceActivity add = form.get();
        add.findViewById(R.id.title_expand).performClick();
        ((EditText) add.findViewById(R.id.brand_name_text)).setText("Coldspot");
        ((EditText) add.findViewById(R.id.model_text)).setText("CS-10");
        addCategory(form, "Dishwasher");
        submit(add, tabsController);

        // Opens the appliance through the row labelled with its brand and model.
        row(tabs.findViewById(R.id.listview), "Coldspot CS-10").findViewById(R.id.category_item_container).performClick();
        ShadowLooper.idleMainLooper();
        TextView title = tabs.findViewById(R.id.titleText);
        assertEquals("Appliance Manual - Upload Pending", title.getText().toString());
        // The icon is looked up in the title's parent, next to the title.
        View pdfIcon = ((View) title.getParent()).findViewById(R.id.pdf_icon);
        assertEquals(View.GONE, pdfIcon.getVisibility());

        // The brand's manual is put on file on the server; the homeowner then edits the appliance's notes.
        JsonObject manual = new JsonObject();
        manual.addProperty("brand", "Coldspot");
        // saveImage stores the bytes under the given file name and returns the URL that the manual
        // record points to; the record is then added to the manuals table.
        manual.addProperty("url", TestBackend.start().saveImage("%PDF-1.4\n%%EOF\n".getBytes(), "coldspot-manual.pdf"));
        TestBackend.start().table("manuals").add(manual);
        // The manual appeared after the detail view was shown, so only the edit's submit can bring
        // it into the view.
        tabs.findViewById(R.id.action_skip).performClick();
        AddApplianceActivity edit = follow(tabs, AddApplianceActivity.class).get();
        ((EditText) edit.findViewById(R.id.notes_text)).setText("Replaced the door seal");
        submit(edit, tabsController);
        // title and pdfIcon are the views read before the edit, so these asserts expect the same
        // detail views to be updated in place.
        assertEquals("Appliance Manual", title.getText().toString());
        assertEquals(View.VISIBLE, pdfIcon.getVisibility());
        pdfIcon.performClick();
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getData().toString().endsWith("coldspot-manual.pdf"));
    }
}
