// Stand-in for AndroidX Core SplashScreen's SplashScreenViewProvider: hands the splash view, inflated
// on first use (by SwitchLambda 0), to the exit animation.
package androidx.core.splashscreen;

import android.app.Activity;
import android.view.ViewGroup;

import app.splash.SwitchLambda;

public final class SplashScreenViewProvider {
    public final ViewImpl impl;

    public SplashScreenViewProvider(Activity activity) {
        this.impl = new ViewImpl(activity);
    }

    public static final class ViewImpl {
        public final Activity activity;
        private ViewGroup splashScreenView;

        public ViewImpl(Activity activity) {
            this.activity = activity;
        }

        public ViewGroup getSplashScreenView() {
            if (splashScreenView == null) {
                splashScreenView = (ViewGroup) new SwitchLambda(0, this).invoke();
            }
            return splashScreenView;
        }
    }
}
