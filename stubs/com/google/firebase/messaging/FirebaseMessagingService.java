// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService. The push service itself is not
// rebuilt: a message or a new token reaches the app by calling these methods, as the push service does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
