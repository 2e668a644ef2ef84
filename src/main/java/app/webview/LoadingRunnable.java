/*
 * Carries out one of three UI actions on a LaunchLoaderView, chosen by mode, so that each can be
 * posted as a Runnable: refresh the stage message, finish the loader's exit, or hide it. The
 * message path reads lastStageState and the language texts. The exit path depends on the view's
 * ready flag and ends with the view's finishRunnable.
 */
package app.webview;

import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import callbacks.CallbackRunnable;

import com.sytalio.LaunchLoaderView;

import kotlin.jvm.internal.Intrinsics;

public final class LoadingRunnable implements Runnable {
    public final int mode;
    public final LaunchLoaderView view;

    public LoadingRunnable(LaunchLoaderView launchLoaderView, int mode) {
        this.mode = mode;
        this.view = launchLoaderView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LaunchLoaderView launchLoaderView = this.view;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(launchLoaderView, "this$0");
                String message = null;
                int stageState = launchLoaderView.lastStageState;
                // Stage state 0 shows the title and 1 the subtitle; any other value leaves message
                // null, which fades the text out.
                if (stageState == 0) {
                    message = launchLoaderView.language.title;
                } else if (stageState == 1) {
                    message = launchLoaderView.language.subtitle;
                }
                TextView textView = launchLoaderView.messageView;
                // Cancelling first stops a running fade from overriding the one started below.
                textView.animate().cancel();
                // Fade the message out first if one is already shown, then swap the text
                if (message == null) {
                    textView.animate().alpha(0.0f).setDuration(150L).start();
                    return;
                } else if (textView.getAlpha() == 0.0f) {
                    textView.setText(message);
                    textView.animate().alpha(1.0f).setDuration(250L).start();
                    return;
                } else {
                    // The new text is handed to a CallbackRunnable that runs when the 150 ms
                    // fade-out ends.
                    textView.animate().alpha(0.0f).setDuration(150L).withEndAction(new CallbackRunnable(launchLoaderView, 14, message)).start();
                    return;
                }
            case 1:
                Intrinsics.checkNotNullParameter(launchLoaderView, "this$0");
                // A ready loader only restores the status bar and redraws; otherwise the loader
                // fades out over 280 ms and runs finishRunnable at the end.
                if (launchLoaderView.ready) {
                    launchLoaderView.restoreStatusBar(400L, 520L);
                    launchLoaderView.invalidate();
                    return;
                }
                launchLoaderView.restoreStatusBar(0L, 280L);
                launchLoaderView.animate().alpha(0.0f).setDuration(280L).withEndAction(launchLoaderView.finishRunnable).start();
                return;
            default:
                Intrinsics.checkNotNullParameter(launchLoaderView, "this$0");
                launchLoaderView.hide();
                return;
        }
    }
}
