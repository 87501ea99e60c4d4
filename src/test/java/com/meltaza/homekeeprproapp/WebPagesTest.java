/*
 * Opens each web page screen with "title" and "url" extras and checks how it behaves signed in and
 * signed out. Signed in, each screen loads the URL into its WebView and shows the title in the
 * action bar. Signed out, WebPageLoadActivity finishes without loading anything and starts
 * InfoCarouselActivity.
 */
package com.meltaza.homekeeprproapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.activities.InfoCarouselActivity;
import com.meltaza.homekeeprproapp.activities.NormalWebViewActivity;
import com.meltaza.homekeeprproapp.activities.WebPageLoadActivity;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void webPageScreensLoadTheGivenUrl() {
        AgentSession.signIn();
        // Both screens are checked through the same view ids, so they share the WebView and title
        // ids.
        for (Class<? extends Activity> screen : new Class[]{NormalWebViewActivity.class, WebPageLoadActivity.class}) {
            Activity activity = open(screen);
            WebView web = activity.findViewById(R.id.searchResultsWebView);
            assertEquals("http://vendor.example/", Shadows.shadowOf(web).getLastLoadedUrl());
            assertEquals("Vendor's Website", ((TextView) activity.findViewById(R.id.actionBarTitle)).getText().toString());
        }
    }

    @Test
    public void signedOutWebPageRestartsTheApp() {
        // The current user is logged out before the screen opens, so the screen's own signed-in
        // check runs during setup.
        ApplicationDataManager.getInstance().logoutCurrentUser(RuntimeEnvironment.getApplication());
        Activity activity = open(WebPageLoadActivity.class);
        assertTrue(activity.isFinishing());
        // A null last URL means the WebView was never asked to load anything.
        assertNull(Shadows.shadowOf((WebView) activity.findViewById(R.id.searchResultsWebView)).getLastLoadedUrl());
        assertEquals(InfoCarouselActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Activity open(Class<? extends Activity> screen) {
        // Both screens read the "title" and "url" extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("title", "Vendor's Website").putExtra("url", "http://vendor.example/");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
