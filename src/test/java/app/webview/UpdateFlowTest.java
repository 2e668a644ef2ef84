/*
 * Checks the in-app update flow when the backend reports a newer, mandatory version: the update
 * page and its config, the APK download with its progress states and the installer intent, a
 * failed download, an empty download URL, and the "later" choice that returns to the web app. Each
 * test starts from setUp, which launches the app and waits for the update page, then drives the
 * page's AndroidBridge, an UpdateBridge rather than the web app's WebBridge. Download progress is
 * read from activity.updateStatus and activity.updateStateText, which the app updates through the
 * main looper.
 */
package app.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sytalio.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {
    @Rule
    public final AppHarness app = new AppHarness();
    private MainActivity activity;
    private UpdateBridge bridge;

    @Before
    public void setUp() {
        // 0.9.1 is above the 0.8.83 the config later reports as the app's version, so the update
        // page appears; the APK is 100,000 zero bytes, so the download is large enough to report
        // intermediate progress.
        app.backend.latestVersion = "0.9.1";
        app.backend.mandatory = true;
        app.backend.changes = "Faster pages";
        app.backend.apk = new byte[100_000];
        activity = app.launch();
        // The update WebView is created only once the version check has answered, so the bridge
        // cannot be fetched any earlier.
        AppHarness.waitFor("the update page", () -> activity.updateWebView != null);
        bridge = (UpdateBridge) shadowOf(activity.updateWebView).getJavascriptInterface("AndroidBridge");
    }

    @Test
    public void aNewerVersionShowsTheUpdatePageAndHidesTheLoaderWithoutThePermission() throws Exception {
        assertEquals(activity.updatePageUrl, AppHarness.lastUrl(activity.updateWebView));
        assertEquals(View.VISIBLE, activity.updateWebView.getVisibility());
        assertEquals(View.GONE, activity.webView.getVisibility());
        JSONObject config = new JSONObject(bridge.getConfig());
        assertEquals("0.8.83", config.getString("version"));
        assertEquals("0.9.1", config.getString("latestVersion"));
        assertTrue("a mandatory update is forced", config.getBoolean("force"));
        assertEquals("Faster pages", config.getString("changes"));
        assertEquals("#103C8D", config.getJSONObject("colors").getString("COLOR_UPDATE_BACKGROUND"));
        // Before any download the state is IDLE, and progress -1 stands for no percentage.
        assertEquals("{\"state\":\"IDLE\",\"progress\":-1}", bridge.getUpdateState());

        AppHarness.playPageLoad(activity.updateWebView, activity.updatePageUrl);
        AppHarness.drawFrames(activity.launchLoader);
        assertEquals(View.GONE, activity.launchLoader.getVisibility());
        // The loader hides without any permission request while the update page is up.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void theDownloadWritesTheApkReportsProgressAndStartsTheInstaller() throws Exception {
        bridge.startUpdate();
        List<String> states = new ArrayList<>();
        // The loop polls for up to 10 s of wall-clock time, running the main looper's tasks one at
        // a time so that each state the download posts is seen before the next replaces it; when
        // the looper is idle, it sleeps 5 ms to let the download thread post.
        long end = System.currentTimeMillis() + 10_000;
        while (activity.updateStatus.state != DownloadStatus.DOWNLOADED && System.currentTimeMillis() < end) {
            if (!states.contains(activity.updateStateText)) {
                states.add(activity.updateStateText);
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // The loop stops on DOWNLOADED before recording that state, so the final text is added
        // here.
        states.add(activity.updateStateText);
        assertEquals("{\"state\":\"DOWNLOADING\",\"progress\":-1}", states.get(0));
        // The pattern accepts a progress of 1 to 99, e.g. "progress":42 matches, while 0 and 100
        // do not, so at least one true intermediate step must have been seen.
        assertTrue(states.toString(), states.stream().anyMatch(s -> s.matches("\\{\"state\":\"DOWNLOADING\",\"progress\":[1-9][0-9]?}")));
        assertEquals("{\"state\":\"DOWNLOADED\",\"progress\":100}", states.get(states.size() - 1));

        File apk = new File(activity.getExternalFilesDir(null), "update.apk");
        assertArrayEquals(app.backend.apk, Files.readAllBytes(apk.toPath()));
        // The download must end by starting the system installer on the written file, as a VIEW
        // intent with the APK MIME type.
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getPath(), installer.getData().getPath());
    }

    @Test
    public void aFailedDownloadEndsFailed() {
        // Every request to api.exchange.example now gets a 503 from the test backend, so the
        // download cannot succeed.
        app.backend.downHosts.add("api.exchange.example");
        bridge.startUpdate();
        AppHarness.waitFor("the failure", () -> activity.updateStatus.state == DownloadStatus.FAILED);
        assertEquals("{\"state\":\"FAILED\",\"progress\":-1}", bridge.getUpdateState());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyUrlFailsWithoutARequest() {
        // The test empties this field and expects an empty-URL failure, which shows the download
        // URL is read from statusMessage.
        activity.statusMessage = "";
        int asked = app.backend.requests.size();
        // The FAILED state is checked without waiting, so an empty URL must fail at once, before
        // any request is made.
        bridge.startUpdate();
        assertEquals("{\"state\":\"FAILED\",\"progress\":-1}", bridge.getUpdateState());
        assertEquals(asked, app.backend.requests.size());
    }

    @Test
    public void laterShowsTheWebApp() {
        AppHarness.playPageLoad(activity.updateWebView, activity.updatePageUrl);
        AppHarness.drawFrames(activity.launchLoader);
        // later() closes the update page and shows the web app, whose WebView then loads the panel
        // root.
        bridge.later();
        assertEquals(View.GONE, activity.updateWebView.getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertEquals(View.GONE, activity.launchLoader.getVisibility());
        assertEquals("https://m.panel.example/", AppHarness.lastUrl(activity.webView));
    }
}
