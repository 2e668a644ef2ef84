// Stand-in for AndroidX Core's NotificationCompat.Builder: builds a platform Notification on a channel.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public final class NotificationCompat {
    private NotificationCompat() {
    }

    public static final class Builder {
        private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            // This stub calls the API 26 platform constructor directly, so it needs API 26 or
            // later; AndroidX's builder also builds on older releases.
            this.builder = new Notification.Builder(context, channelId);
        }

        /** Cuts a text to the length a notification keeps. */
        private static CharSequence limitLength(CharSequence text) {
            if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
                return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
            }
            return text;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(limitLength(title));
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(limitLength(text));
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
