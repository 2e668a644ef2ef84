// Stand-in for Firebase's FirebaseApp registry of initialized apps: the application context under
// each app name.
package com.google.firebase;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FirebaseApp {
    public static final Object LOCK = new Object();
    public static final Map<String, Context> INSTANCES = new LinkedHashMap<>();

    private FirebaseApp() {
    }

    public static void initializeApp(Context context) {
        synchronized (LOCK) {
            // Overwrites; Firebase keeps the first app.
            INSTANCES.put("[DEFAULT]", context.getApplicationContext());
        }
    }
}
