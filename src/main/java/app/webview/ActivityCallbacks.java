/*
 * Handles two activity events: it logs the outcome of the notification-permission request, and it
 * hides the splash screen. fadeOutSplashView first calls showContent on the activity and then
 * fades the splash view to transparent. When the fade ends, the provider and the activity are
 * handed to CallbackRunnable together with code 15.
 */
package app.webview;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.splashscreen.SplashScreenViewProvider;

import callbacks.CallbackRunnable;

import com.sytalio.MainActivity;


public final class ActivityCallbacks implements ActivityResultCallback {
    public final MainActivity activity;

    public ActivityCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        // The result must be a boxed Boolean, or the cast throws ClassCastException; a null result
        // is logged as "granted: null".
        Boolean granted = (Boolean) result;
        MainActivity.logDebug("NotificationPermission", "granted: " + granted);
    }

    public final void fadeOutSplashView(SplashScreenViewProvider splashScreenViewProvider) {
        MainActivity activity = this.activity;
        activity.showContent();
        // Fades the layout out over 220 ms, then runs end action 15.
        splashScreenViewProvider.impl.getSplashScreenView().animate().alpha(0.0F).setDuration(220L)
                .withEndAction(new CallbackRunnable(splashScreenViewProvider, 15, activity)).start();
    }
}
