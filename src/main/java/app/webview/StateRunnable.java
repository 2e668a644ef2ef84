/*
 * Runs one of three timed page-state actions on the activity, chosen by mode. Each can therefore
 * be posted with a delay and cancelled by removing the same instance. The actions write the
 * activity's PageStateHolder and then hide the launch loader with either the holder's resolved
 * state or a newly set fallback.
 */
package app.webview;

import android.webkit.WebView;

import com.sytalio.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import state.PageStateHolder;

public final class StateRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public StateRunnable(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            // 0: page painted, 1: slow page, otherwise: update check
            case 0:
                // Nothing happens if the main frame failed or the WebView's current URL is not on
                // an allowed host.
                if (!mainActivity.mainFrameFailed) {
                    WebView view = mainActivity.webView;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                    if (mainActivity.isAllowedHost(view.getUrl())) {
                        PageStateHolder pageStateHolder = mainActivity.pageStateHolder;
                        pageStateHolder.priorityState = PageState.APP;
                        MainActivity.hideLaunchLoader(mainActivity, pageStateHolder.resolve());
                        return;
                    }
                    return;
                }
                return;
            case 1:
                PageStateHolder pageStateHolder2 = mainActivity.pageStateHolder;
                PageState pageState = PageState.SLOW_PAGE;
                // SLOW_PAGE is set only when no priority state exists, so an APP set earlier is
                // kept; the loader is then hidden with whatever the holder resolves.
                if (pageStateHolder2.priorityState == null) {
                    pageStateHolder2.priorityState = pageState;
                }
                MainActivity.hideLaunchLoader(mainActivity, pageStateHolder2.resolve());
                return;
            default:
                PageStateHolder pageStateHolder3 = mainActivity.pageStateHolder;
                PageState pageState2 = PageState.UPDATE;
                PageState pageState3 = null;
                // The loader gets UPDATE only if this call set the fallback; if a fallback is
                // already present, it gets null.
                if (pageStateHolder3.fallbackState == null) {
                    pageStateHolder3.fallbackState = pageState2;
                    pageState3 = pageState2;
                }
                MainActivity.hideLaunchLoader(mainActivity, pageState3);
                return;
        }
    }
}
