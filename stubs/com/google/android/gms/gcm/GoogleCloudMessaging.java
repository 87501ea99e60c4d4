// Stand-in for GCM push messaging (com.google.android.gms.gcm.GoogleCloudMessaging), which is not
// served here. Registration ids are made locally, and deliver() hands a push message to this app
// the way one arrives: as a com.google.android.c2dm.intent.RECEIVE broadcast to its own package.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

    /** Action of the broadcast a push message arrives in. */
    public static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";
    /** Extra naming the kind of message; a plain message carries none. */
    public static final String MESSAGE_TYPE_KEY = "message_type";

    private static GoogleCloudMessaging instance;
    private String registrationId;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /** Makes this device's registration id on first use; later calls return the same id. */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        return registrationId;
    }

    /** The kind of the message a received intent holds, or null if it holds none. */
    public String getMessageType(Intent intent) {
        if (intent == null || !RECEIVE_ACTION.equals(intent.getAction())) {
            return null;
        }
        String type = intent.getStringExtra(MESSAGE_TYPE_KEY);
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    /**
     * Delivers a push message with the given extras to this app's package, as the push service
     * would: a RECEIVE broadcast that the app's receiver picks up.
     */
    public static void deliver(Context context, Bundle extras) {
        Intent intent = new Intent(RECEIVE_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
