/*
 * Checks that each information page loads its own address into the WebView of WebPageLoadActivity
 * and shows its own action-bar title. FAQ, terms and privacy are reached through the hamburger
 * menu's FAQ group, each click starting the activity that follow then builds. The how-it-works
 * page has no menu entry, so the test starts the activity directly with that page's key as an
 * intent extra; assertPage reads both facts from the built activity.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.home;

import static com.meltaza.homekeepruserapp.HomeownerTabs.follow;
import static com.meltaza.homekeepruserapp.HomeownerTabs.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.Homeowner;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.WebPageLoadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** How it works, FAQ, terms and privacy, each loading its own page. */
@RunWith(RobolectricTestRunner.class)
public class WebPageLoadFragmentTest {

    private static void assertPage(Activity page, String url, String title) {
        // Robolectric's WebView shadow records the last URL given to loadUrl, so this compares
        // what the page asked to load, not anything fetched.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.searchResultsWebView)).getLastLoadedUrl());
        assertEquals(title, ((TextView) page.findViewById(R.id.actionBarTitle)).getText().toString());
    }

    @Test
    public void eachPageLoadsItsAddress() {
        BaseTabBarActivity tabs = new Homeowner(false, "Maple House", "Tank water heater").signIn();
        // The hamburger menu's FAQ group holds FAQ, terms and privacy.
        tabs.findViewById(R.id.backActionBarContainer).performClick();
        ShadowLooper.idleMainLooper();
        ExpandableListView menu = tabs.findViewById(R.id.list_slidermenu);
        View faq = row(menu, "FAQ");
        // Item clicks take adapter positions while indexOfChild counts from the first visible row,
        // so the two are added to get the FAQ row's position; the click expands the group.
        menu.performItemClick(faq, menu.getFirstVisiblePosition() + menu.indexOfChild(faq), 0);
        // Each entry is the menu label, the expected URL and the expected title.
        String[][] pages = {{"FAQ", "https://www.vendor-site.example/faq_homeowners.html", "Frequently Asked Questions"},
                {"Terms of service", "http://home.vendor-site.example/terms-of-service", "Terms of Service"},
                {"Privacy policy", "http://home.vendor-site.example/privacy-policy", "Privacy Policy"}};
        for (String[] page : pages) {
            // Rows inside the group show their label after a bullet prefix.
            row(menu, "\u2022 " + page[0]).performClick();
            assertPage(follow(tabs, WebPageLoadActivity.class).get(), page[1], page[2]);
        }

        // No screen of the app opens how it works; WebPageLoadActivity serves it when asked.
        Intent howItWorks = new Intent(tabs, WebPageLoadActivity.class)
                .putExtra(WebPageLoadActivity.OPEN_WEB_PAGE_KEY, WebPageLoadFragment.OPEN_HOW_IT_WORKS_PAGE_KEY);
        assertPage(Robolectric.buildActivity(WebPageLoadActivity.class, howItWorks).setup().get(),
                "https://www.vendor-site.example/how-it-works.html", "How it Works");
    }
}
