package com.meltaza.homekeeprproapp.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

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

    private NotificationManager mNotificationManager;
    
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();

        if (extras != null && !extras.isEmpty()) {  
					
					String rId = extras.getString("r_id");
					String message = extras.getString("message");
					
				// the notification id comes from the reminder id, or a random one if it is missing
				try {
					int notifId = rId.hashCode();

				} catch (Exception e) {
					
					Random rnd = new Random();

					int notifId = rnd.nextInt();
				}

					Log.i(TAG, "Received reminder notif");
        }

        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
    
   
}
