package app.webview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import backend.Backend;

import com.chelsi_bet.R;
import com.sytalio.MainActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test rule: starts the backend stand-in (and points the app at it), launches MainActivity under
 * Robolectric, and plays the WebView's and the display's part.
 */
public final class AppHarness extends ExternalResource {
    public Backend backend;
    public ActivityController<MainActivity> controller;

    @Override
    protected void before() throws Exception {
        backend = new Backend(RuntimeEnvironment.getApplication().getString(R.string.domain_key), "exchange.example", "panel.example");
        System.setProperty("app.backend", backend.url());
    }

    public MainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    public MainActivity launch(Intent intent) {
        // setup() runs create, start, resume and makes the activity visible, so it is running when
        // returned.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /** Launches the app and waits until it loads the web app (or another page). */
    public MainActivity launchToWebApp() {
        MainActivity activity = launch();
        waitFor("the web app", () -> lastUrl(activity.webView) != null);
        return activity;
    }

    /**
     * Runs the main looper until the condition holds, while the app's IO threads work; the clock
     * moves 50 ms a step, so the app's delays pass too.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, Duration.ofMillis(50), condition);
    }

    /** The same with the clock moving the given step (zero: app delays never pass). */
    public static void waitFor(String what, Duration step, BooleanSupplier condition) {
        // A 20 s wall-clock limit, kept apart from the looper's simulated clock, which the steps
        // can move much further.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Moves the simulated clock by step and runs the tasks due by then.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                // A real sleep gives the app's background threads time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the last step posted once the condition already holds.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String lastUrl(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    /** What a WebView reports while it loads the URL without an error. */
    public static void playPageLoad(WebView view, String url) {
        ShadowWebView shadow = shadowOf(view);
        WebViewClient client = shadow.getWebViewClient();
        // Calls come in the order a WebView reports a load without error. The idle then lets the
        // posted work run.
        client.onPageStarted(view, url, null);
        client.doUpdateVisitedHistory(view, url, false);
        client.onPageCommitVisible(view, url);
        client.onPageFinished(view, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A main-frame request, as the WebView hands it to its client. */
    public static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** What the display does: draws the view's frames, 16 ms apart, until it hides (at most 5 s). */
    public static void drawFrames(View view) {
        // A 1x1 bitmap is enough, because the frames only drive the animation and their pixels are
        // never checked.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 300 frames of 16 ms each make 4.8 s, the 5 s cap.
        for (int frame = 0; frame < 300 && view.getVisibility() == View.VISIBLE; frame++) {
            view.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Override
    protected void after() {
        if (controller != null) {
            // Runs the rest of the lifecycle, so the next test starts without this activity.
            controller.pause().stop().destroy();
        }
        // Cleared so that no later test inherits this backend's URL.
        System.clearProperty("app.backend");
        backend.close();
    }
}
