/*
 * Turns each incoming push-message intent into a system notification, running on the IntentService
 * worker thread. onHandleIntent reads the "r_id" and "message" extras, derives a notification id
 * from them, and passes both to sendNotification. sendNotification registers a channel on Android
 * O and later, then posts a notification whose tap opens InfoCarouselActivity. On every path the
 * wakeful intent is completed at the end, which releases the wake lock taken by the receiver that
 * started the service.
 */
package com.meltaza.homekeeprproapp.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.InfoCarouselActivity;

import java.util.Random;

/**
 * 
 * Handles the intents delivered for received push notifications.
 * 
 */
public class GcmIntentService extends IntentService {
    public static final String NOTIFICATION_ID_KEY = "notification_id";
	public static final String NOTIFICATION_ACTION = "notification_action";
	
	public static final String HIDE_MESSAGE_BADGE_ACTION = "HIDE_MESSAGE_BADGE_ACTION";  
	public static final String SHOW_MESSAGE_BADGE_ACTION = "SHOW_MESSAGE_BADGE_ACTION";
	public static final String SHOW_REMINDER_BADGE_ACTION = "SHOW_REMINDER_BADGE_ACTION";
	public static final String HIDE_REMINDER_BADGE_ACTION = "HIDE_REMINDER_BADGE_ACTION";
	public static final String UPDATE_DIRECTORY_BADGE_ACTION = "UPDATE_DIRECTORY_BADGE_ACTION";
	
	private static final String TAG = GcmIntentService.class.getName();
	/**
	 * The same id is used to create the channel and to build the notification; on Android O and
	 * later a notification whose channel does not exist is not shown, so the two must stay equal.
	 */
	private static final String CHANNEL_ID = "push_messages";

    private NotificationManager mNotificationManager;
    
    public GcmIntentService() {
        // The name given to IntentService is used for its worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        // Missing or empty extras post nothing, but control still reaches completeWakefulIntent
        // below.
        if (extras != null && !extras.isEmpty()) {  
					
					String rId = extras.getString("r_id");
					String message = extras.getString("message");
					
				// the notification id comes from the reminder id, or a random one if it is missing
				int notifId;
				try {
					// A given r_id always hashes to the same id, so a repeat reminder replaces its
					// earlier notification. When r_id is absent, getString returns null and
					// hashCode throws a NullPointerException, which the catch turns into a random
					// id.
					notifId = rId.hashCode();

				} catch (Exception e) {
					
					Random rnd = new Random();

					// Any int, negative ones included, is an acceptable notification id.
					notifId = rnd.nextInt();
				}
				sendNotification(message, notifId);

					Log.i(TAG, "Received reminder notif");
        }

        // This must run whether or not a notification was posted, or the wake lock held for this
        // intent is never released.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Shows the message as a notification that opens the app when tapped.
     */
    private void sendNotification(String message, int notifId) {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel that already exists with the same id
        // does not add a second one, so calling this on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // notifId is used as the request code, so each notification gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes a matching one instead of adding another, and
        // FLAG_IMMUTABLE stops the receiver from altering the intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notifId,
                new Intent(this, InfoCarouselActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        // Posting with an id already on screen replaces that notification rather than adding
        // another.
        mNotificationManager.notify(notifId, builder.build());
    }
    
   
}
