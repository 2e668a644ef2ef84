/*
 * Watches the update WebView and, when its page finishes loading, cancels the pending update
 * timeout and runs that same runnable at once.
 */
package app.webview;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytalio.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateWebClient extends WebViewClient {
    public final MainActivity activity;

    public UpdateWebClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        MainActivity mainActivity = this.activity;
        View view = mainActivity.updateWebView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("updateWebView");
            throw null;
        }
        StateRunnable stateRunnable = mainActivity.updateTimeoutRunnable;
        // Removing first keeps the delayed copy from running again later, after this direct call.
        view.removeCallbacks(stateRunnable);
        stateRunnable.run();
    }
}
