/*
 * JavaScript interface for the main WebView. Page scripts use it to report login and logout, to
 * read connection state, error-page config, device identity, language and time zone, and to set
 * the app language. They also use it to trigger retry or open-domain actions, which go to
 * callbacks supplied by the activity. Login sync runs at most once per login: loginHandled is set
 * when a LoginSyncTask is launched and cleared only when logout is reported.
 */
package app.webview;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;

import b3.DeviceIdentityProvider;

import com.sytalio.MainActivity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

public final class WebBridge {

	public final Context context;
	public final AuthRepository authRepository;

	public final Function0 onRetry;
	public final Function0 onOpenDomain;
	public final Function0 onLogout;
	public final Function0 connectionState;

	/**
	 * Prevents a second sync from being launched when login is reported repeatedly;
	 * onLogoutDetected resets it.
	 */
	public boolean loginHandled = false;
	public final LanguageDetector languageDetector;
	public final Lazy colorsLazy;

	public WebBridge(
			MainActivity context,
			AuthRepository authRepository,
			ActivityTask onRetryConnection,
			ActivityTask onOpenMainDomain,
			ActivityTask onLogout,
			ActivityTask getConnectionState
	) {
		this.context = context;
		this.authRepository = authRepository;
		this.onRetry = onRetryConnection;
		this.onOpenDomain = onOpenMainDomain;
		this.onLogout = onLogout;
		this.connectionState = getConnectionState;
		this.languageDetector = new LanguageDetector(context);
		this.colorsLazy = LazyKt.lazy(LazyInitializer.INSTANCE);
	}

	@JavascriptInterface
	public void onLoginDetected(String value) {
	    String tag = "WebView";
	    Log.d(tag, "Login detected");

	    SharedPreferences prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
	    String firebaseToken = prefs.getString("fcmToken", null);

	    // The sync needs the stored FCM token. If the token is missing or empty, the login report
	    // is only logged and loginHandled stays false, so a later report can still start the sync.
	    if (firebaseToken != null && !firebaseToken.isEmpty()) {
	        Log.d(tag, "Authentication and Firebase tokens are ready");

	        if (!loginHandled) {
	            loginHandled = true;

	            // The task runs on the IO dispatcher in a newly created scope, separate from the
	            // activity's scope. It receives the FCM token and the value supplied by the page.
	            CoroutineDispatcher dispatcher = Dispatchers.getIO();

	            // add a fresh supervisor job unless the dispatcher already carries one
	            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(dispatcher.get(Job.Key) == null ? dispatcher.plus(SupervisorKt.SupervisorJob(null)) : dispatcher), EmptyCoroutineContext.INSTANCE,
	                    CoroutineStart.DEFAULT, new LoginSyncTask(this, firebaseToken, value, null));
	        }

	    } else {
	        Log.d(tag, "\u26a0\ufe0f FCM Token not yet available");
	    }
	}

	@JavascriptInterface
	public String getConnectionState() {
		// The activity callback produces the string; the bridge passes it through without
		// formatting.
		return (String) this.connectionState.invoke();
	}

	@JavascriptInterface
	public String getErrorPageConfig() throws JSONException {
		// The title, domain and version are fixed text, and colors are copied from
		// ColorDefaults.DEFAULT_COLORS into a nested object.
		JSONObject json = new JSONObject()
				.put("title", "ExampleApp")
				.put("mainDomain", "app.example")
				.put("version", "0.8.83")
				.put("colors", new JSONObject(ColorDefaults.DEFAULT_COLORS));
		return json.toString();
	}
	@JavascriptInterface
	public void retryConnection() {
		this.onRetry.invoke();
	}

	@JavascriptInterface
	public void openMainDomain() {
		this.onOpenDomain.invoke();
	}

	@JavascriptInterface
	public void onLogoutDetected() {
		Log.d("WebView", "\ud83d\udeaa Logout detected! Token removed");
		this.loginHandled = false;
		this.onLogout.invoke();
	}


	@JavascriptInterface
	public final String getDeviceIdentity() throws IOException, NoSuchAlgorithmException, JSONException {
		DeviceIdentity identity = DeviceIdentityProvider.INSTANCE.get(context);
		// A null fingerprint is stored as JSONObject.NULL so the key still appears with a JSON
		// null; put with a plain null would remove the key instead.
		JSONObject json = new JSONObject()
				.put("fingerprint", identity.fingerprint == null ? JSONObject.NULL : identity.fingerprint)
				.put("fingerprintVersion", identity.fingerprintVersion)
				.put("installationId", identity.installationId);
		return json.toString();
	}

	@JavascriptInterface
	public String getLanguage() {
		LanguageDetector detector = this.languageDetector;
		String value = detector.detectLanguage();

		return value;
	}

	@JavascriptInterface
	public String getTimezone() {
		TimeZone timeZone = TimeZone.getDefault();
		// Returns the ID of the device's default zone, such as "Europe/Paris".
		String value = timeZone.getID();

		return value;
	}

	@JavascriptInterface
	public void setLanguage(String value) {
		LanguageDetector languageDetector = this.languageDetector;
		// Input is normalized first; a value that normalizes to null is ignored and leaves the
		// saved language unchanged.
		String language = LanguageSupport.normalizeLanguage(value);
		if (language != null) {
			languageDetector.prefs.edit().putString("appLanguage", language).apply();
		}
	}
}
