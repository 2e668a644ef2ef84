/*
 * Runs the real launch sequence once and prints each stage in turn: the backend's address and
 * domains, the loader, the URL the WebView is asked to load, the loader and page visibility after
 * the update check, any permission request, and what the JavaScript bridge returns.
 */
package app.webview;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.sytalio.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host, against the backend stand-in (README: "Start the
 * app"). Not a test: it plays the WebView's and the display's part and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + app.backend.url() + ", domains " + app.backend.domainsJson());
        MainActivity activity = app.launch();
        System.out.println("launch loader: shown, message \"" + activity.launchLoader.language.title + "\"");
        // Waits until the activity has asked the WebView to load a URL, which happens only after
        // the hosts have been worked out.
        AppHarness.waitFor("the web app's URL", () -> AppHarness.lastUrl(activity.webView) != null);
        String url = AppHarness.lastUrl(activity.webView);
        System.out.println("web view loads: " + url);
        // Robolectric's WebView renders nothing, so the harness plays the page-load callbacks for
        // the URL the activity chose.
        AppHarness.playPageLoad(activity.webView, url);
        // The frames are drawn only after the update check, so the loader's printed state reflects
        // the check's outcome.
        AppHarness.waitFor("the update check", () -> activity.pageStateHolder.updateChecked);
        AppHarness.drawFrames(activity.launchLoader);
        System.out.println("launch loader: " + (activity.launchLoader.getVisibility() == View.VISIBLE ? "shown" : "dismissed")
                + " (ready=" + activity.launchLoader.ready + "); web view shown: " + (activity.webView.getVisibility() == View.VISIBLE)
                + "; update page shown: " + (activity.updateWebView != null && activity.updateWebView.getVisibility() == View.VISIBLE));
        // Prints none when the activity never asked for a permission; otherwise it prints the
        // permissions of the last request.
        System.out.println("permission asked once the loader hid: " + (shadowOf(activity).getLastRequestedPermission() == null ? "none" : String.join(", ", shadowOf(activity).getLastRequestedPermission().requestedPermissions)));
        WebBridge bridge = (WebBridge) shadowOf(activity.webView).getJavascriptInterface("AndroidBridge");
        System.out.println("AndroidBridge.getConnectionState(): " + bridge.getConnectionState());
        System.out.println("AndroidBridge.getLanguage(): " + bridge.getLanguage());
        System.out.println("AndroidBridge.getTimezone(): " + bridge.getTimezone());
        System.out.println("AndroidBridge.getDeviceIdentity(): " + bridge.getDeviceIdentity());
        System.out.println("AndroidBridge.getErrorPageConfig(): " + bridge.getErrorPageConfig());
        System.out.println("backend requests: " + app.backend.requests);
    }
}
