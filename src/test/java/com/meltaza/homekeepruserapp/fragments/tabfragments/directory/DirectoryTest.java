/*
 * Tests the directory tab under Robolectric with a Geocoder shadow that answers for one street
 * only, so map results are fixed. directory signs in a homeowner, selects navigation item 2 and
 * closes the first-visit dialog, returning the category list; vendorPage opens a category and then
 * a vendor and returns the vendor's scroll view; map switches to the map tab and waits for the
 * GoogleMap. The tests check the about, media, promos and map sections, the placeholders of a
 * vendor without a profile, and the mail referral. The tabs field is set by directory or by the
 * test itself, and every helper reads from it.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.directory;

import static com.meltaza.homekeepruserapp.Homeowner.row;
import static com.meltaza.homekeepruserapp.Homeowner.rows;
import static com.meltaza.homekeepruserapp.Homeowner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.Homeowner;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.utils.gallery.FullScreenImageGalleryActivity;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The directory tab, from the tab bar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DirectoryTest.DeviceGeocoder.class)
public class DirectoryTest {

    /** The device's geocoder: it knows one street. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Replaces Geocoder.getFromLocationName for every test in the class and ignores
         * maxResults: a name starting with the street prefix yields one address at latitude 37.5
         * and longitude -122.3, any other name an empty list, so only that address can be marked.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLatitude(37.5);
            address.setLongitude(-122.3);
            return name.startsWith("120 Main St") ? Collections.singletonList(address) : Collections.<Address>emptyList();
        }
    }

    /**
     * Signed-in tab bar; vendorPage and map read their views from it, so it must be set before
     * they run.
     */
    private BaseTabBarActivity tabs;

    /** Signs in and opens the directory tab, past its first-visit notice of whose directory it is. */
    private ListView directory() {
        tabs = new Homeowner("Lake house", "Tank water heater").signIn();
        tabs.getActionBar().setSelectedNavigationItem(2);
        ShadowLooper.idleMainLooper();
        // The first visit shows a dialog whose message must end with the agent's name; the
        // negative button closes it so the list can be used.
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(source).getMessage().toString().endsWith("Ann Agent"));
        source.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        return tabs.findViewById(R.id.header_directoryListView);
    }

    /** The vendor's page, opened from its category. */
    private View vendorPage(ListView categories, String category, String vendor) {
        // Each click is followed by idling the main looper so the posted screen change finishes
        // before the next lookup.
        row(categories, category).findViewById(R.id.category_item_container).performClick();
        ShadowLooper.idleMainLooper();
        row(tabs.findViewById(R.id.vendorsListView), vendor).performClick();
        ShadowLooper.idleMainLooper();
        return tabs.findViewById(R.id.scrollView);
    }

    private GoogleMap map() {
        tabs.findViewById(R.id.map_tab).performClick();
        ShadowLooper.idleMainLooper();
        // A one-element array lets the callback lambda store the map, since a lambda cannot assign
        // a local variable.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) tabs.getFragmentManager().findFragmentById(R.id.mapContainer)).getMapAsync(m -> map[0] = m);
        // Waits for both the callback and a camera position, so callers can read the camera at
        // once.
        TestBackend.waitUntil(() -> map[0] != null && map[0].getCameraPosition() != null);
        return map[0];
    }

    @Test
    public void vendorPageShowsAboutMediaPromosAndMap() {
        // Categories of the agent's vendors and the most common ones, by letter; search.
        ListView categories = directory();
        // Rows are an empty first row, then letter headers, each followed by its categories in
        // alphabetical order.
        assertEquals(List.of("", "E", "Electricians", "H", "Handymen", "L", "Landscapers", "P", "Plumbers"), rows(categories));
        ((EditText) tabs.findViewById(R.id.search_edit_text)).setText("plumb");
        // With text in the search box the simple list takes over, its first row repeating the
        // query before the matches; clearing the box returns to the header list used below.
        assertEquals(List.of("plumb", "Plumbers"), rows(tabs.findViewById(R.id.simple_directoryListview)));
        ((EditText) tabs.findViewById(R.id.search_edit_text)).setText("");

        View page = vendorPage(categories, "Plumbers", "Rapid Rooter Plumbing");
        // text(page) is also the assertion message, so a failure prints the page's whole text.
        assertTrue(text(page), text(page).contains("About us Family-run plumbers since 1985"));
        assertTrue(text(page), text(page).contains("555-0100 info@rapidrooterplumbing.example"));

        // Media: the video control, and past work that opens in the gallery.
        tabs.findViewById(R.id.media_tab).performClick();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.video_view).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.no_video).getVisibility());
        ((ViewGroup) tabs.findViewById(R.id.photos_container)).getChildAt(2).performClick();
        // Tapping child 2 of photos_container starts the gallery, and its title of 2 of 3 shows
        // that child opened the second of three images.
        Intent gallery = shadowOf(tabs).getNextStartedActivity();
        // The started intent is replayed into a real FullScreenImageGalleryActivity so its title
        // and pager can be checked.
        AppCompatActivity images = Robolectric.buildActivity(FullScreenImageGalleryActivity.class, gallery).setup().get();
        assertEquals("2 of 3", images.getSupportActionBar().getTitle());
        assertEquals(3, ((ViewPager) images.findViewById(R.id.viewpager)).getAdapter().getCount());

        tabs.findViewById(R.id.promos_tab).performClick();
        assertTrue(text(page), text(page).endsWith("10% off for new customers Free drain inspection with every water heater flush. "));

        // The map: the vendor's address, marked.
        GoogleMap map = map();
        // The map section shows the vendor's street address, which the Geocoder shadow resolves,
        // so the first marker sits at latitude 37.5.
        assertTrue(text(page), text(page).endsWith("120 Main St\nSpringfield, CA 94000 "));
        // Markers arrive after the map is ready, hence a wait of their own.
        TestBackend.waitUntil(() -> !map.getMarkers().isEmpty());
        assertEquals(37.5, map.getMarkers().get(0).getPosition().latitude, 0);
    }

    @Test
    public void vendorWithoutProfileShowsPlaceholders() {
        View page = vendorPage(directory(), "Electricians", "BrightSpark Electric");
        assertTrue(text(page), text(page).contains("This vendor has not added a business description yet"));
        tabs.findViewById(R.id.media_tab).performClick();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.no_video).getVisibility());
        // Four missing-image tiles with separators between them; they open nothing.
        ViewGroup photos = tabs.findViewById(R.id.photos_container);
        // Four missing-image tiles plus three separators make 7 children; the first tile starts no
        // activity.
        assertEquals(7, photos.getChildCount());
        photos.getChildAt(0).performClick();
        assertNull(shadowOf(tabs).getNextStartedActivity());
        // No address: the map shows the whole country, unmarked.
        GoogleMap map = map();
        // With no address the camera stays at zoom 5 and no marker is placed.
        assertEquals(5, map.getCameraPosition().zoom, 0);
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void homeownerWithoutAgentRefersVendorByEmail() {
        Homeowner owner = new Homeowner(false, "Maple House", "Tank water heater");
        // This homeowner adds its own vendor before signing in, and its first-visit dialog is
        // closed without checking the message.
        owner.addVendor("Pipe Pros");
        tabs = owner.signIn();
        tabs.getActionBar().setSelectedNavigationItem(2);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        vendorPage(tabs.findViewById(R.id.header_directoryListView), "Plumbers", "Pipe Pros");
        // The homeowner refers the vendor: a mail app is offered with the vendor's details.
        tabs.findViewById(R.id.referVendorButton).performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does, so the body
        // is read from the inner intent.
        Intent email = shadowOf(tabs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("Hi, I am using MeltaZa to pass along information on a vendor."));
        // The body must carry the vendor's email address.
        assertTrue(body, body.contains("office@example.com"));
    }
}
