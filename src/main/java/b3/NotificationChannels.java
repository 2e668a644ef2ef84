package b3;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** API 26 steps of the push notification channel, kept apart so older devices never load them. */
public final class NotificationChannels {
    private static NotificationChannel channel;

    private NotificationChannels() {
    }

    public static synchronized void prepare() {
        // The channel is built once, and channel() returns null until prepare() runs. Creating the
        // object does not register it.
        if (channel == null) {
            channel = new NotificationChannel("sytalio_channel", "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    public static synchronized NotificationChannel channel() {
        return channel;
    }
}
