/*
 * Starts the test backend, builds the launch screen through its full lifecycle, and checks three
 * things: the pager has four pages, the sign-in button is visible, and a dialog is showing whose
 * title is the unlicensed_dialog_title string.
 */
package com.meltaza.homekeeprproapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The agent side's start screen. */
@RunWith(RobolectricTestRunner.class)
public class InfoCarouselActivityTest {

    @Test
    public void startShowsCarouselAndLicenceRefusal() {
        TestBackend.start();
        InfoCarouselActivity activity = Robolectric.buildActivity(InfoCarouselActivity.class).setup().get();
        // Idling the main looper runs any work posted during setup, so the dialog already exists
        // when getLatestAlertDialog is read.
        ShadowLooper.idleMainLooper();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.signInButton).isShown());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.unlicensed_dialog_title),
                String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getTitle()));
    }
}
