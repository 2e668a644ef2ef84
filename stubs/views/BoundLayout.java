// Stand-in for AndroidX Core SplashScreen's view holder: the splash view, inflated on first use.
package views;

import android.app.Activity;
import android.view.ViewGroup;

import app.splash.SplashContext;
import app.splash.SwitchLambda;

public final class BoundLayout extends SplashContext {
    private ViewGroup root;

    public BoundLayout(Activity context) {
        super(context);
    }

    public ViewGroup getRoot() {
        if (root == null) {
            root = (ViewGroup) new SwitchLambda(0, this).invoke();
        }
        return root;
    }
}
