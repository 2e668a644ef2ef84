package app.webview;

import android.webkit.WebView;

import com.sytalio.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import state.PageStateHolder;

/**
 * One runnable type that is shared by several delayed tasks; mode chooses the task.
 */
public final class StateRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public StateRunnable(MainActivity mainActivity, int i10) {
        this.mode = i10;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i10 = this.mode;
        MainActivity mainActivity = this.activity;
        switch (i10) {
            // 0: page painted, 1: slow page, otherwise: update check
            case 0:
                // A failed main frame or a page on a foreign host never clears the loader here.
                if (!mainActivity.mainFrameFailed) {
                    WebView view = mainActivity.webView;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                    if (mainActivity.isAllowedHost(view.getUrl())) {
                        PageStateHolder pageStateHolder = mainActivity.pageStateHolder;
                        pageStateHolder.getClass();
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
                // SLOW_PAGE is only set when no priority state exists yet, so an earlier APP state
                // is kept.
                if (((PageState) pageStateHolder2.priorityState) == null) {
                    pageStateHolder2.priorityState = pageState;
                }
                MainActivity.hideLaunchLoader(mainActivity, pageStateHolder2.resolve());
                return;
            default:
                MainActivity mainActivity2 = this.activity;
                PageStateHolder pageStateHolder3 = mainActivity2.pageStateHolder;
                PageState pageState2 = PageState.UPDATE;
                PageState pageState3 = null;
                // UPDATE is only set as a fallback if none exists; otherwise null is passed on.
                if (((PageState) pageStateHolder3.fallbackState) == null) {
                    pageStateHolder3.fallbackState = pageState2;
                    pageState3 = pageState2;
                }
                MainActivity.hideLaunchLoader(mainActivity2, pageState3);
                return;
        }
    }
}
