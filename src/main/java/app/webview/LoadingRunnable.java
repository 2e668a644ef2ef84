package app.webview;

import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import callbacks.CallbackRunnable;

import com.sytalio.LaunchLoaderView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Loader animation steps chosen by mode.
 */
public final class LoadingRunnable implements Runnable {
    public final int mode;
    public final LaunchLoaderView view;

    public LoadingRunnable(LaunchLoaderView launchLoaderView, int i10) {
        this.mode = i10;
        this.view = launchLoaderView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i10 = this.mode;
        LaunchLoaderView launchLoaderView = this.view;
        switch (i10) {
            case 0:
                int i11 = LaunchLoaderView.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(launchLoaderView, "this$0");
                String str2 = null;
                int i12 = launchLoaderView.lastStageState;
                // Stage state 0 shows the title, 1 the subtitle, and any other value hides the
                // message.
                if (i12 == 0) {
                    str2 = launchLoaderView.language.title;
                } else if (i12 == 1) {
                    str2 = launchLoaderView.language.subtitle;
                }
                TextView textView = launchLoaderView.messageView;
                // Running fades are cancelled first, so a quick change of stage cannot finish with
                // the wrong alpha.
                textView.animate().cancel();
                // Fade the message out first if one is already shown, then swap the text
                if (str2 == null) {
                    textView.animate().alpha(0.0f).setDuration(150L).start();
                    return;
                } else if (textView.getAlpha() == 0.0f) {
                    textView.setText(str2);
                    textView.animate().alpha(1.0f).setDuration(250L).start();
                    return;
                } else {
                    // The new text is set in the end action after the 150 ms fade-out, so it never
                    // appears at full alpha.
                    textView.animate().alpha(0.0f).setDuration(150L).withEndAction(new CallbackRunnable(launchLoaderView, 14, str2)).start();
                    return;
                }
            case 1:
                int i13 = LaunchLoaderView.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(launchLoaderView, "this$0");
                // When ready, only the status bar is restored, with a 400 ms delay over 520 ms;
                // otherwise the loader fades out over 280 ms and finishRunnable runs at the end.
                if (launchLoaderView.ready) {
                    launchLoaderView.restoreStatusBar(400L, 520L);
                    launchLoaderView.invalidate();
                    return;
                }
                launchLoaderView.restoreStatusBar(0L, 280L);
                launchLoaderView.animate().alpha(0.0f).setDuration(280L).withEndAction(launchLoaderView.finishRunnable).start();
                return;
            default:
                int i14 = LaunchLoaderView.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(launchLoaderView, "this$0");
                launchLoaderView.hide();
                return;
        }
    }
}
