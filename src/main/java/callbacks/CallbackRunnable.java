package callbacks;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.splashscreen.SplashScreenViewProvider;

import com.sytalio.LaunchLoaderView;

/**
 * End actions of view animations, chosen by mode: 14 puts the loader's new message in and fades it
 * in, 15 removes the faded splash view from the activity's window.
 */
public final class CallbackRunnable implements Runnable {
    public final Object target;
    public final int mode;
    public final Object value;

    public CallbackRunnable(Object target, int mode, Object value) {
        this.target = target;
        this.mode = mode;
        this.value = value;
    }

    @Override
    public void run() {
        // Any mode other than 14 takes the splash path, where target must be a
        // SplashScreenViewProvider and value the Activity.
        if (mode == 14) {
            TextView messageView = ((LaunchLoaderView) target).messageView;
            // The text is set before the 250 ms fade-in starts.
            messageView.setText((String) value);
            messageView.animate().alpha(1.0f).setDuration(250L).start();
        } else {
            View splashView = ((SplashScreenViewProvider) target).impl.getSplashScreenView();
            ((ViewGroup) ((Activity) value).getWindow().getDecorView()).removeView(splashView);
        }
    }
}
