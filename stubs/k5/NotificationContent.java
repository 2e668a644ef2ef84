// Stand-in for Firebase Cloud Messaging's RemoteMessage.Notification: title and body of a payload.
package k5;

import d.MessagePayload;

public final class NotificationContent {
    public final String title;
    public final String body;

    public NotificationContent(MessagePayload payload) {
        this.title = payload.getString("title");
        this.body = payload.getString("body");
    }
}
