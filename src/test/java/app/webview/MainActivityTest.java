/*
 * Drives MainActivity end to end under Robolectric through AppHarness. The covered paths are the
 * start and the loader's dismissal, the error page and its retry, link handling, the loss of the
 * network, and notification links. The test plays the WebView, the display and the network by
 * hand. Page loads go through playPageLoad and frames through drawFrames, and the registered
 * network callback is called directly. Each test then checks what became visible: the WebView's
 * last loaded URL, toasts, view visibility, and the permissions and activities the shadows
 * recorded.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.sytalio.MainActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void startLoadsTheWebAppThenDismissesTheLoaderAndAsksForNotifications() {
        MainActivity activity = app.launchToWebApp();
        assertEquals("https://m.panel.example/", AppHarness.lastUrl(activity.webView));
        AppHarness.playPageLoad(activity.webView, "https://m.panel.example/");
        // The loader may not go before the update check is done, as PageStateHolder.resolve
        // returns null until then; so the test waits for the flag first.
        AppHarness.waitFor("the update check", () -> activity.pageStateHolder.updateChecked);
        // The notification permission must not be asked while the loader still covers the screen.
        assertNull("no permission request while the loader shows", shadowOf(activity).getLastRequestedPermission());

        // The loader fades only as frames are drawn; drawFrames stops as soon as the view is no
        // longer VISIBLE.
        AppHarness.drawFrames(activity.launchLoader);
        // A single child left in the decor view means the splash view was removed, not just
        // hidden.
        assertEquals("the splash view has faded out and gone", 1, ((ViewGroup) activity.getWindow().getDecorView()).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.content).getVisibility());
        assertTrue(activity.launchLoader.ready);
        assertEquals(View.GONE, activity.launchLoader.getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        // The backend offers no newer version, so no update WebView is created.
        assertNull("no update page without a newer version", activity.updateWebView);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void mainFrameErrorShowsTheErrorPageAndRetryReloadsTheFailedPage() throws Exception {
        MainActivity activity = app.launchToWebApp();
        String page = "https://m.panel.example/wallet";
        // Called as the WebView client would call it for a failing main frame; the failed URL is
        // what the retry later has to load again.
        MainActivity.onMainFrameError(activity, page, "error -2");
        assertEquals(activity.errorPageUrl, AppHarness.lastUrl(activity.webView));
        // The flag is checked only after the error page's own load has been played to the end.
        AppHarness.playPageLoad(activity.webView, activity.errorPageUrl);
        assertTrue(activity.errorPageShown);

        // The page reaches the app through the JavaScript interface named AndroidBridge, and a
        // retry has to report checking in the connection state at once.
        WebBridge bridge = (WebBridge) shadowOf(activity.webView).getJavascriptInterface("AndroidBridge");
        bridge.retryConnection();
        assertTrue(bridge.getConnectionState().contains("\"checking\":true"));
        // The clock stands still, so the recovery's own 2 s delay never ends: only the retry wakes it.
        AppHarness.waitFor("the failed page again", Duration.ZERO, () -> page.equals(AppHarness.lastUrl(activity.webView)));
    }

    @Test
    public void foreignLinksLeaveTheAppAndAllowedOnesStay() {
        MainActivity activity = app.launchToWebApp();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();

        // A link to the panel host stays in the WebView: false lets it load, and no activity
        // starts.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, AppHarness.mainFrame("https://m.panel.example/games")));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Another host is consumed and handed to an ACTION_VIEW intent carrying the same URL.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, AppHarness.mainFrame("https://help.other.example/faq")));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://help.other.example/faq", started.getDataString());

        // With checkActivities on, starting an activity no app can handle fails, so the market
        // link tests the no-handler path, which must still be consumed without a crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue("no app for the scheme: consumed, no crash", client.shouldOverrideUrlLoading(activity.webView, AppHarness.mainFrame("market://details?id=app.example")));
    }

    @Test
    public void losingAndRegainingTheNetworkToastsAndFlagsTheConnectionState() {
        MainActivity activity = app.launchToWebApp();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // The app's registered callback is taken from the shadow and called as the system would
        // call it.
        ConnectivityManager.NetworkCallback monitor = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        Network network = ShadowNetwork.newInstance(7);

        // Losing the network must show a toast and set offline to true in the connection state
        // text.
        monitor.onLost(network);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.connectionStateText.contains("\"offline\":true"));

        monitor.onAvailable(network);
        assertEquals("Internet connection restored", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.connectionStateText.contains("\"offline\":false"));
        // Exactly two toasts: one for the loss and one for the restore.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void aNotificationLinkOpensThatLinkAtStartAndWhileRunning() {
        String link = "https://m.panel.example/promo?id=7";
        // A start from a notification that carries a link opens that link instead of the panel
        // root.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("from_notification", true).putExtra("link", link);
        MainActivity activity = app.launch(intent);
        AppHarness.waitFor("the link", () -> link.equals(AppHarness.lastUrl(activity.webView)));

        String next = "https://m.panel.example/news/3";
        // A new intent reaches the running activity and loads the next link in the same WebView.
        app.controller.newIntent(new Intent(intent).putExtra("link", next));
        AppHarness.waitFor("the next link", () -> next.equals(AppHarness.lastUrl(activity.webView)));

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // An external link that no app can open is dropped, and the WebView stays on the last
        // link.
        app.controller.newIntent(new Intent(intent).putExtra("link", "market://details?id=app.example").putExtra("external", "true"));
        assertEquals("an external link no app opens leaves the page", next, AppHarness.lastUrl(activity.webView));
    }
}
