/*
 * Drives the app under Robolectric through the AppHarness rule and its test backend to check three
 * push paths. The first is the JavaScript bridge's login and logout calls, which decide when the
 * saved FCM token is posted. The second is the device identity the bridge reports. The third is
 * MyFirebaseMessagingService, which posts notifications from incoming messages and stores new
 * tokens. The login tests wait in real time for the app's background sends, while the notification
 * tests call the service directly and read Robolectric's shadow NotificationManager; both token
 * kinds meet in the AppPrefs shared preferences, which the tests seed and read.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.sytalio.MainActivity;
import com.sytalio.MyFirebaseMessagingService;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String ACCESS_TOKEN = "eyJhbGciOiJIUzI1NiJ9."
            + Base64.encodeToString("{\"sub\":\"42\",\"iss\":\"https://api.panel.example\"}".getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)
            + ".c2lnbmF0dXJl";

    /**
     * A JUnit rule on an instance field, so each test method gets its own harness, with
     * app.backend recording the requests and push-token posts of that test only.
     */
    @Rule
    public final AppHarness app = new AppHarness();
    /**
     * The same preferences file the tests seed with fcmToken and in which they expect the app to
     * keep accessToken.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);

    private WebBridge bridge(MainActivity activity) {
        // Fetches the object the activity registered on its WebView under the name AndroidBridge,
        // which is the object the page's JavaScript would call.
        return (WebBridge) shadowOf(activity.webView).getJavascriptInterface("AndroidBridge");
    }

    /** Lets the app's IO threads work for a while, so that a send that should not happen would. */
    private static void settle() {
        // Measured in wall-clock time rather than Robolectric's clock, because the sends run on
        // real threads; the 500 ms is a fixed margin, not a signal from the app.
        long end = System.currentTimeMillis() + 500;
        AppHarness.waitFor("time", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void aLoginSendsThePushTokenOnceUntilTheLogout() throws Exception {
        // The token is seeded before launch, so the bridge finds it on login.
        prefs.edit().putString("fcmToken", "fcm-1").apply();
        MainActivity activity = app.launchToWebApp();
        WebBridge bridge = bridge(activity);
        // Past the 15 s reuse, the hosts wait for the domain API: getCandidateHosts suspends and resumes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // The count before the login, so that requests.get(asked) is the first request the login
        // causes.
        int asked = app.backend.requests.size();

        bridge.onLoginDetected(ACCESS_TOKEN);
        AppHarness.waitFor("the push token", () -> app.backend.pushTokens.size() == 1);
        // The first request after the login is the domain API, which shows the post waits for a
        // fresh domain lookup rather than using a cached host.
        assertTrue(app.backend.requests.get(asked).endsWith("/v3/general/domain"));
        JSONObject sent = app.backend.pushTokens.get(0);
        assertEquals("the token's issuer first", "api.panel.example", sent.getString("host"));
        assertEquals("Bearer " + ACCESS_TOKEN, sent.getString("authorization"));
        assertEquals("fcm-1", sent.getJSONObject("body").getString("token"));
        assertEquals("42", sent.getJSONObject("body").getString("userId"));
        assertEquals(ACCESS_TOKEN, prefs.getString("accessToken", null));

        // A second login with the same token must not post again; settle gives a wrong send time
        // to arrive before the count is checked.
        bridge.onLoginDetected(ACCESS_TOKEN);
        settle();
        assertEquals(1, app.backend.pushTokens.size());

        bridge.onLogoutDetected();
        assertNull(prefs.getString("accessToken", null));
        // The page is told through onSessionChanged, with the JSON {"loggedIn":false} passed as a
        // quoted JavaScript string, hence the escaped quotes.
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("onSessionChanged(\"{\\\"loggedIn\\\":false}\")"));
        // After the logout, the same token counts as a new login and is posted a second time.
        bridge.onLoginDetected(ACCESS_TOKEN);
        AppHarness.waitFor("the push token again", () -> app.backend.pushTokens.size() == 2);
    }

    @Test
    public void aLoginWithoutAPushTokenSendsNothing() {
        MainActivity activity = app.launchToWebApp();
        bridge(activity).onLoginDetected(ACCESS_TOKEN);
        settle();
        assertTrue(app.backend.pushTokens.isEmpty());
    }

    @Test
    public void theDeviceIdentityStaysTheSame() throws Exception {
        // A fixed ANDROID_ID, so the fingerprint is computed from a known input.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        MainActivity activity = app.launch();
        JSONObject first = new JSONObject(bridge(activity).getDeviceIdentity());
        assertEquals(64, first.getString("fingerprint").length());
        assertEquals("android-ssaid-v1", first.getString("fingerprintVersion"));
        // The second call must return the identical JSON text, so the identity stays stable across
        // calls.
        assertEquals(first.toString(), bridge(activity).getDeviceIdentity());
    }

    @Test
    public void aMessageWithItsNotificationInTheExtrasPostsItWithItsLink() {
        // Builds the message the way FCM delivers it: the notification's title and body under
        // gcm.notification.* keys, and link and external as plain data entries.
        Bundle extras = new Bundle();
        extras.putString("gcm.notification.title", "Bonus");
        extras.putString("gcm.notification.body", "Claim it today");
        extras.putString("link", "https://m.panel.example/bonus");
        extras.putString("external", "false");
        extras.putString("google.message_id", "0:1");
        // setupService creates and attaches the service, and the message is passed to
        // onMessageReceived directly with no Firebase involved.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(extras));

        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("sytalio_channel"));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("sytalio_channel", notification.getChannelId());
        assertEquals("Bonus", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Claim it today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Robolectric keeps the Intent each PendingIntent was made from, so the tap target can be
        // read back.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("from_notification", false));
        assertEquals("https://m.panel.example/bonus", open.getStringExtra("link"));
        assertEquals("false", open.getStringExtra("external"));

        // The clock moves 1 ms so that the two messages are not handled at the same instant; the
        // same Bundle is reused with only the link changed.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        extras.putString("link", "https://m.panel.example/news");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(extras));
        // The first PendingIntent must keep its own link and not be updated by the second
        // message's.
        assertEquals("the older notification keeps its link", "https://m.panel.example/bonus",
                shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("link"));
    }

    @Test
    public void aMessageWithoutNotificationGetsTheDefaultTexts() {
        // An empty Bundle has no notification keys and no data, so the service must fall back on
        // its own default title and text and attach no link.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(new Bundle()));
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Mi App", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tienes una notificación", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("link"));
    }

    @Test
    public void aNewTokenIsKeptWhereTheBridgeReadsIt() {
        // The token must land under fcmToken, the key the login test seeds and the bridge reads.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-9");
        assertEquals("fcm-9", prefs.getString("fcmToken", null));
    }
}
