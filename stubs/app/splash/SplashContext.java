// Stand-in for AndroidX Core SplashScreen's view implementation: the activity whose splash view is
// inflated (by SwitchLambda 0).
package app.splash;

import android.app.Activity;

public class SplashContext {
    public final Activity context;

    public SplashContext(Activity context) {
        this.context = context;
    }
}
