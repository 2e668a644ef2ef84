// Stand-in for FirebaseApp's registry of initialized apps: the application context under each app name.
package s4;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityLifecycleTracker {
    public static final Object lock = new Object();
    public static final Map<String, Context> activities = new LinkedHashMap<>();

    private ActivityLifecycleTracker() {
    }

    public static void register(Context context) {
        synchronized (lock) {
            activities.put("[DEFAULT]", context.getApplicationContext());
        }
    }
}
