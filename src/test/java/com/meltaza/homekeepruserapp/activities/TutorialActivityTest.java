package com.meltaza.homekeepruserapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.Homeowner;
import com.meltaza.homekeepruserapp.HomeownerTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The homeowner tutorial, shown on a new account's first visit to the home tab. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void swipesThroughItsScreensAndClosesAfterTheLast() {
        Homeowner owner = new Homeowner(false, "Maple House", "Tank water heater");
        owner.signIn();
        assertNotNull(owner.tutorial);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, owner.tutorial).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.pager);
        assertEquals(7, pager.getAdapter().getCount());
        // A homeowner without an agent is pointed to the directory without an agent's name.
        assertTrue(HomeownerTabs.text(pager).contains(tutorial.getString(R.string.directory_swipe_text_disconnected)));
        // Each swipe settles on the next page (without the animation, which needs drawing).
        for (int page = 1; page < 7; page++) {
            assertFalse(tutorial.isFinishing());
            pager.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(tutorial.isFinishing());
    }
}
