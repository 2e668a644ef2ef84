// Stand-in for Firebase Cloud Messaging's RemoteMessage: the message's extras, with the notification
// and data parts read from them on demand by the app.
package k5;

import android.os.Bundle;

import java.util.Map;

public final class RemoteMessage {
    public final Bundle bundle;
    public NotificationContent notification;
    public Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
