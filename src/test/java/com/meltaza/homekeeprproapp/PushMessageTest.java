/*
 * Delivers push bundles through GoogleCloudMessaging.deliver, catches the service intent this
 * starts, and runs GcmIntentService with it by hand. It then checks what reaches
 * NotificationManager. A message with reminder id "r42" must be shown under the id
 * "r42".hashCode(), and a message with a null reminder id must still add a second notification.
 */
package com.meltaza.homekeeprproapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.meltaza.homekeeprproapp.services.GcmIntentService;
import com.meltaza.testing.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void deliveredPushMessagesShowNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        deliver(app, "Ann Lee accepted your invitation.", "r42");
        // The wait allows for the service posting the notification after startCommand returns.
        TestBackend.waitUntil(() -> shadowOf(notifications).size() == 1);
        // The notification id is the hash of the reminder id, so this lookup finds the first
        // message's notification.
        Notification shown = shadowOf(notifications).getNotification("r42".hashCode());
        assertEquals("Ann Lee accepted your invitation.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Without a reminder id the message still shows, under an id of its own.
        deliver(app, "Your plan renews tomorrow.", null);
        TestBackend.waitUntil(() -> shadowOf(notifications).size() == 2);
    }

    private static void deliver(Application app, String message, String reminderId) {
        Bundle push = new Bundle();
        push.putString("message", message);
        // putString with null stores the key with a null value, which is the case the second
        // delivery covers.
        push.putString("r_id", reminderId);
        GoogleCloudMessaging.deliver(app, push);
        // Idling runs the delivery so the service start is recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is created and
        // its start command invoked with flags 0 and start id 1.
        Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
    }
}
