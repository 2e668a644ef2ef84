// Stand-in for Firebase Cloud Messaging's NotificationParams: the gcm.notification.* extras of a message.
package d;

import android.os.Bundle;

public final class MessagePayload {
    private static final String PREFIX = "gcm.notification.";

    private final Bundle extras;

    public MessagePayload(Bundle extras) {
        this.extras = extras;
    }

    public static boolean isNotificationPayload(Bundle extras) {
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
