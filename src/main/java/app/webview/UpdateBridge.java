/*
 * Exposes the update page's config, language and download state to its JavaScript, and forwards
 * its two buttons to callbacks that the activity supplies. Each method only returns a field or
 * invokes one Function0, so every decision lives in those callbacks.
 */
package app.webview;

import android.webkit.JavascriptInterface;

import kotlin.jvm.functions.Function0;

/**
 * The update page's AndroidBridge: its config, the download state, and the two buttons.
 */
public final class UpdateBridge {
    public final LanguageDetector languageDetector;
    public final String configJson;
    public final Function0 getState;
    public final Function0 startUpdate;
    public final Function0 later;

    public UpdateBridge(LanguageDetector languageDetector, String configJson, Function0 getState, Function0 startUpdate,
            Function0 later) {
        this.languageDetector = languageDetector;
        this.configJson = configJson;
        this.getState = getState;
        this.startUpdate = startUpdate;
        this.later = later;
    }

    @JavascriptInterface
    public String getConfig() {
        return this.configJson;
    }

    @JavascriptInterface
    public String getLanguage() {
        return this.languageDetector.detectLanguage();
    }

    @JavascriptInterface
    public String getUpdateState() {
        // The callback must return a String or this cast throws. JavascriptInterface methods run
        // on a WebView background thread, so every callback here runs off the main thread.
        return (String) this.getState.invoke();
    }

    @JavascriptInterface
    public void startUpdate() {
        this.startUpdate.invoke();
    }

    @JavascriptInterface
    public void later() {
        this.later.invoke();
    }
}
