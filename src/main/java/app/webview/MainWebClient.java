/*
 * Drives the main WebView's page lifecycle for the activity. It tracks the URL being loaded,
 * injects a localStorage hook that reports login and logout to the page bridge, and moves the
 * launch loader through its stages. It sorts failures into main-frame errors, domain refresh
 * checks or ignored cases. All of this state lives on MainActivity: onPageStarted sets pendingUrl
 * and clears mainFrameFailed, which onReceivedSslError and onPageFinished then read. Links to
 * hosts that isAllowedHost rejects are sent to a Custom Tab instead of loading here.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;

import com.sytalio.LaunchLoaderView;
import com.sytalio.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import state.PageStateHolder;
import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MainWebClient extends WebViewClient {
    public final MainActivity activity;

    public MainWebClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.webkit.WebViewClient
    public final void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        super.doUpdateVisitedHistory(webView, url, isReload);
        MainActivity mainActivity = this.activity;
        // The fragment is cut before comparing, so errorPageUrl followed by a #part still counts
        // as the error page. A null URL compares as null, which gives false unless errorPageUrl is
        // also null.
        mainActivity.errorPageShown = Intrinsics.areEqual(url != null ? StringsKt.substringBefore(url, '#', url) : null, mainActivity.errorPageUrl);
    }

    @Override // android.webkit.WebViewClient
    public final void onPageCommitVisible(WebView webView, String url) {
        super.onPageCommitVisible(webView, url);
        MainActivity mainActivity = this.activity;
        LaunchLoaderView launchLoaderView = mainActivity.launchLoader;
        if (launchLoaderView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("launchLoader");
            throw null;
        }
        // The loader moves to the painting stage only while it is still showing and the committed
        // page is on an allowed host.
        if (launchLoaderView.active && mainActivity.isAllowedHost(url)) {
            LaunchLoaderView launchLoaderView2 = mainActivity.launchLoader;
            if (launchLoaderView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("launchLoader");
                throw null;
            }
            launchLoaderView2.setStage(LoaderStage.PAINTING);
            View view = mainActivity.webView;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
            StateRunnable stateRunnable = mainActivity.errorTimeoutRunnable;
            // Removing before posting keeps a single pending timeout, restarted from this commit
            // with loadTimeoutMs as the delay.
            view.removeCallbacks(stateRunnable);
            View view2 = mainActivity.webView;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
            view2.postDelayed(stateRunnable, mainActivity.loadTimeoutMs);
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        String message = "Página cargada: " + url;
        MainActivity mainActivity = this.activity;
        MainActivity.logDebug("WebView", message);
        // Hooks localStorage so the page reports login and logout to the native bridge
        String sessionHookScript = "(function() {\n    const originalSetItem = localStorage.setItem;\n    const originalRemoveItem = localStorage.removeItem;\n    const originalClear = localStorage.clear;\n\n    // Detectar creación o cambio\n    localStorage.setItem = function(key, value) {\n        originalSetItem.apply(this, arguments);\n        if (key === \"@accessToken\" && value) {\n            if (window.AndroidBridge) {\n                window.AndroidBridge.onLoginDetected(value);\n            }\n        }\n    };\n\n    // Detectar eliminación específica\n    localStorage.removeItem = function(key) {\n        if (key === \"@accessToken\") {\n            if (window.AndroidBridge) {\n                window.AndroidBridge.onLogoutDetected();\n            }\n        }\n        originalRemoveItem.apply(this, arguments);\n    };\n\n    // Detectar limpieza completa\n    localStorage.clear = function() {\n        if (window.AndroidBridge) {\n            window.AndroidBridge.onLogoutDetected();\n        }\n        originalClear.apply(this, arguments);\n    };\n})();";
        WebView view = mainActivity.webView;
        PageState pageState = null;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        // The script runs with no result callback on every finished page, since each new document
        // starts with the unwrapped localStorage methods.
        view.evaluateJavascript(sessionHookScript, null);
        boolean sameAddress = Intrinsics.areEqual(url, mainActivity.errorPageUrl);
        PageStateHolder pageStateHolder = mainActivity.pageStateHolder;
        if (!sameAddress) {
            // A download flag still set when a non-error page finishes is closed here. It counts
            // as failed unless the main frame loaded without error from an allowed host.
            boolean loadedFromAllowedHost = !mainActivity.mainFrameFailed && mainActivity.isAllowedHost(url);
            NetworkState networkState = mainActivity.connectionState;
            networkState.installing = false;
            if (networkState.downloading) {
                networkState.downloading = false;
                networkState.failed = !loadedFromAllowedHost;
            }
            mainActivity.pushConnectionState();
        } else {
            PageState pageState2 = PageState.ERROR_PAGE;
            // fallbackState is written only when empty, and hideLaunchLoader receives ERROR_PAGE
            // only in that case; if a fallback was already set, it receives null.
            if (pageStateHolder.fallbackState == null) {
                pageStateHolder.fallbackState = pageState2;
                pageState = pageState2;
            }
            MainActivity.hideLaunchLoader(mainActivity, pageState);
        }
        // Success path: an allowed host with no main-frame failure resets failCount and makes APP
        // the priority state before the loader is hidden with the resolved state.
        if (!mainActivity.mainFrameFailed && mainActivity.isAllowedHost(url)) {
            mainActivity.failCount = 0;
            if (mainActivity.domainSwitched) {
                mainActivity.domainSwitched = false;
                // After a domain switch, the back/forward history is cleared once, so Back cannot
                // return to pages of the previous domain.
                if (webView != null) {
                    webView.clearHistory();
                }
            }
            pageStateHolder.priorityState = PageState.APP;
            MainActivity.hideLaunchLoader(mainActivity, pageStateHolder.resolve());
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        MainActivity mainActivity = this.activity;
        // onReceivedSslError compares hosts against pendingUrl. Clearing mainFrameFailed lets this
        // load reach the success path in onPageFinished even if the previous load failed.
        mainActivity.pendingUrl = url;
        mainActivity.mainFrameFailed = false;
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // API 23 and later report errors through the WebResourceRequest overload below, so this
        // deprecated one acts only on older systems and no failure is handled twice.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            String message = "Error de carga: " + description + " (" + errorCode + ") en " + failingUrl;
            MainActivity mainActivity = this.activity;
            MainActivity.logDebug("WebView", message);
            MainActivity.onMainFrameError(mainActivity, failingUrl, "error " + errorCode);
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        // Subresource HTTP errors, and calls missing a request or response, are ignored; only the
        // main frame is classified.
        if (webResourceRequest == null || webResourceResponse == null || !webResourceRequest.isForMainFrame()) {
            return;
        }
        String uri = webResourceRequest.getUrl().toString();
        Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
        int statusCode = webResourceResponse.getStatusCode();
        Map<String, String> responseHeaders = webResourceResponse.getResponseHeaders();
        String server = null;
        if (responseHeaders != null) {
            Set<Map.Entry<String, String>> entrySet = responseHeaders.entrySet();
            if (entrySet != null) {
                Iterator<Map.Entry<String, String>> it = entrySet.iterator();
                Map.Entry<String, String> entry = null;
                // Finds the first header whose name matches Server in any letter case; server
                // stays null when there is none.
                while (true) {
                    if (it.hasNext()) {
                        Map.Entry<String, String> next = it.next();
                        if (StringsKt.equals(next.getKey(), "Server", true)) {
                            entry = next;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (entry != null) {
                    server = entry.getValue();
                }
            }
        }
        String message = "HTTP error: " + statusCode + " (" + server + ") en " + uri;
        MainActivity mainActivity = this.activity;
        MainActivity.logDebug("WebView", message);
        // Cloudflare challenges and 404s are ignored, server errors trigger recovery
        boolean fromCloudflare = server != null && StringsKt.contains(server, "cloudflare", true);
        // Examples: 503 with a Server value containing cloudflare in any case is ignored, 503 from
        // another server gives RECOVER, 403 without that server gives CHECK_DOMAIN, and 404 is
        // ignored from any server.
        HttpErrorAction httpErrorAction = ((fromCloudflare && (statusCode == 403 || statusCode == 429 || statusCode == 503)) || statusCode == 404) ? HttpErrorAction.IGNORE : statusCode >= 500 ? HttpErrorAction.RECOVER : HttpErrorAction.CHECK_DOMAIN;
        int ordinal = httpErrorAction.ordinal();
        // The ordinal picks the handler, so it depends on HttpErrorAction's declaration order.
        // Ordinal 2 reports a main-frame error with the status, ordinal 1 requests a domain
        // refresh for the request's host, and any other ordinal does nothing.
        if (ordinal != 1) {
            if (ordinal != 2) {
                return;
            }
            MainActivity.onMainFrameError(mainActivity, uri, "http " + statusCode);
            return;
        }
        MainActivity.refreshDomainIfDue(mainActivity, webResourceRequest.getUrl().getHost());
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (sslErrorHandler != null) {
            // Cancelling means the request never proceeds past a certificate error.
            sslErrorHandler.cancel();
        }
        String url = sslError != null ? sslError.getUrl() : null;
        String message = "SSL error " + (sslError != null ? Integer.valueOf(sslError.getPrimaryError()) : null) + " en " + url;
        MainActivity mainActivity = this.activity;
        MainActivity.logDebug("WebView", message);
        String host = url != null ? Uri.parse(url).getHost() : null;
        String pendingUrl = mainActivity.pendingUrl;
        String pendingHost = pendingUrl != null ? Uri.parse(pendingUrl).getHost() : null;
        // An error on the host of the page being loaded counts as a main-frame failure. For
        // example, with pendingUrl on a.example, an error on cdn.example goes to the domain
        // refresh check instead, as does an error with no URL.
        if (host != null && Intrinsics.areEqual(host, pendingHost)) {
            MainActivity.onMainFrameError(mainActivity, url, "ssl " + (sslError != null ? Integer.valueOf(sslError.getPrimaryError()) : null));
            return;
        }
        MainActivity.refreshDomainIfDue(mainActivity, host);
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // String.valueOf turns a missing request into the text null, which is then checked like
        // any other URL.
        String url = String.valueOf(webResourceRequest != null ? webResourceRequest.getUrl() : null);
        String message = "shouldOverrideUrlLoading: ".concat(url);
        MainActivity mainActivity = this.activity;
        MainActivity.logDebug("WebView", message);
        // Foreign hosts open in a custom tab instead of the app's WebView
        if (!mainActivity.isAllowedHost(url)) {
            // Returning true in this branch stops the WebView from loading the URL, even when no
            // app could open it.
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            Uri uri = Uri.parse(url);
            customTabsIntent.intent.setData(uri);
            try {
                mainActivity.startActivity(customTabsIntent.intent, customTabsIntent.startAnimationBundle);
            } catch (ActivityNotFoundException e) {
                MainActivity.logDebug("WebView", "No app to open " + url);
            }
            return true;
        }
        // Returning false lets the WebView load allowed hosts itself.
        return false;
    }

    @Override // android.webkit.WebViewClient
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        Uri url;
        String uri = (webResourceRequest == null || (url = webResourceRequest.getUrl()) == null) ? null : url.toString();
        CharSequence description = webResourceError != null ? webResourceError.getDescription() : null;
        Integer code = webResourceError != null ? Integer.valueOf(webResourceError.getErrorCode()) : null;
        String message = "Error de carga: " + description + " (" + code + ") en " + uri;
        MainActivity mainActivity = this.activity;
        MainActivity.logDebug("WebView", message);
        // Main-frame failures go to onMainFrameError with the error code; an error object missing
        // from the callback shows as null in that text.
        if (webResourceRequest != null && webResourceRequest.isForMainFrame()) {
            MainActivity.onMainFrameError(mainActivity, uri, "error " + (webResourceError != null ? Integer.valueOf(webResourceError.getErrorCode()) : null));
            return;
        }
        if (webResourceError != null) {
            int errorCode = webResourceError.getErrorCode();
            // Connection-level failures of subresources may mean the domain is unreachable
            boolean connectionFailure = false;
            // Only these WebViewClient error codes count as connection-level failures for a
            // subresource; any other code is just logged.
            if (errorCode == ERROR_FAILED_SSL_HANDSHAKE || errorCode == ERROR_TIMEOUT || errorCode == ERROR_IO || errorCode == ERROR_CONNECT
                    || errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_UNKNOWN) {
                connectionFailure = true;
            }
            if (connectionFailure) {
                // The host is read from the request again; with no request or URL, the refresh
                // check receives null.
                MainActivity.refreshDomainIfDue(mainActivity, (webResourceRequest != null && (url = webResourceRequest.getUrl()) != null) ? url.getHost() : null);
            }
        }
    }
}
