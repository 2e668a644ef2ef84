// Stand-in for Firebase Cloud Messaging's NotificationParams: the gcm.notification.* extras of a message.
package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Reads notification fields from message extras stored under gcm.notification. keys.
 */
public final class NotificationParams {
    private static final String PREFIX = "gcm.notification.";

    private final Bundle extras;

    public NotificationParams(Bundle extras) {
        this.extras = extras;
    }

    public static boolean isNotification(Bundle extras) {
        for (String key : extras.keySet()) {
            if (key.startsWith(PREFIX)) {
                return true;
            }
        }
        return false;
    }

    public String getString(String name) {
        return extras.getString(PREFIX + name);
    }
}
