package app.webview;

import android.animation.ValueAnimator;
import android.view.Window;

import com.sytalio.LaunchLoaderView;

import androidx.core.view.WindowInsetsControllerCompat;

import kotlin.jvm.internal.Ref;

/**
 * Moves the status bar colour back to the original one as the animator runs; the light-status-bar
 * flag that the loader saved is put back on the first frame.
 */
public final class StatusBarColorListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * appearanceRestored is a shared Ref, so the flag is put back once across all frames and the
     * creator can see that it was.
     */
    public final Window window;
    public final Ref.BooleanRef appearanceRestored;
    public final WindowInsetsControllerCompat controller;
    public final LaunchLoaderView view;

    public StatusBarColorListener(Window window, Ref.BooleanRef appearanceRestored, WindowInsetsControllerCompat controller,
            LaunchLoaderView view) {
        this.window = window;
        this.appearanceRestored = appearanceRestored;
        this.controller = controller;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must yield Integer colours, as ofArgb does; any other value type fails this
        // cast.
        this.window.setStatusBarColor((Integer) animator.getAnimatedValue());
        if (!this.appearanceRestored.element) {
            this.appearanceRestored.element = true;
            this.controller.setAppearanceLightStatusBars(this.view.lightStatusBar);
        }
    }
}
