package app.webview;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.sytalio.MainActivity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods annotated with JavascriptInterface are callable from page scripts, and WebView calls
 * them off the UI thread.
 */
public final class WebBridge {

	public final Context context;
	public final AuthRepository authRepository;

	public final z5.a_2 onRetry;
	public final z5.a_2 onOpenDomain;
	public final z5.a_2 onLogout;
	public final z5.a_2 connectionState;

	public boolean loginHandled = false;
	public final LanguageDetector languagePrefs;
	public final p5.d_2 colorsLazy;

	public WebBridge(
			MainActivity context,
			AuthRepository authRepository,
			ActivityCallback onRetryConnection,
			ActivityCallback onOpenMainDomain,
			ActivityCallback onLogout,
			ActivityCallback getConnectionState
	) {
		this.context = context;
		this.authRepository = authRepository;
		this.onRetry = onRetryConnection;
		this.onOpenDomain = onOpenMainDomain;
		this.onLogout = onLogout;
		this.connectionState = getConnectionState;
		this.languagePrefs = new LanguageDetector(context);
		this.colorsLazy = new p5.d_2(LazyInitializer.INSTANCE);
	}

	@JavascriptInterface
	public void onLoginDetected(String value) {
	    String tag = "WebView";
	    Log.d(tag, "Login detected");

	    // The Firebase token is read from the same AppPrefs file that TokenStore uses.
	    SharedPreferences prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
	    String firebaseToken = prefs.getString("fcmToken", null);

	    if (firebaseToken != null && !firebaseToken.isEmpty()) {
	        Log.d(tag, "Authentication and Firebase tokens are ready");

	        // The loginHandled flag lets only the first login since the last logout start a sync;
	        // onLogoutDetected clears it so the next login syncs again.
	        if (!loginHandled) {
	            loginHandled = true;

	            l6.c_2 dispatcher = h6.b0_2.b;

	            // add a fresh supervisor job unless the dispatcher already carries one
	            a3.m_2.p(new k6.d_2(dispatcher.i(e3.j_2.n) == null ? dispatcher.q(new h6.v0_2(null)) : dispatcher), null,
	                    new LoginSyncTask(this, firebaseToken, value, null), 3);
	        }

	    } else {
	        Log.d(tag, "\u26a0\ufe0f FCM Token not yet available");
	    }
	}

	@JavascriptInterface
	public String getConnectionState() {
		return (String) this.connectionState.a();
	}

	@JavascriptInterface
	public String getErrorPageConfig() throws JSONException {
		Map colors = AppConfig.COLORS;
		// The title, domain and version are fixed text, and colors are copied from
		// AppConfig.COLORS into a nested object.
		JSONObject json = new JSONObject()
				.put("title", "ExampleApp")
				.put("mainDomain", "app.example")
				.put("version", "0.8.83")
				.put("colors", new JSONObject(AppConfig.COLORS));
		String value = json.toString();

		return value;
	}
	@JavascriptInterface
	public void retryConnection() {
		this.onRetry.a();
	}

	@JavascriptInterface
	public void openMainDomain() {
		this.onOpenDomain.a();
	}

	@JavascriptInterface
	public void onLogoutDetected() {
		Log.d("WebView", "\ud83d\udeaa Logout detected! Token removed");
		// The flag is cleared before the logout callback runs, so a login reported later starts a
		// new sync.
		this.loginHandled = false;
		this.onLogout.a();
	}


	@JavascriptInterface
	public final String getDeviceIdentity() throws IOException, NoSuchAlgorithmException, JSONException {
		DeviceIdentity identity = b3.i_2.n.f(context);
		JSONObject json = new JSONObject()
				.put("fingerprint", identity.fingerprint == null ? JSONObject.NULL : (Object) (identity.fingerprint))
				.put("fingerprintVersion", identity.fingerprintVersion)
				.put("installationId", identity.installationId);
		String result = json.toString();
		return result;
	}

	@JavascriptInterface
	public String getLanguage() {
		LanguageDetector detector = this.languagePrefs;
		String value = detector.currentLanguage();

		return value;
	}

	@JavascriptInterface
	public String getTimezone() {
		TimeZone timeZone = TimeZone.getDefault();
		String value = timeZone.getID();

		return value;
	}

	@JavascriptInterface
	public void setLanguage(String value) {
		LanguageDetector languagePrefs = this.languagePrefs;
		// Values that normalize to null are ignored and the stored language stays as it was.
		String language = LanguageCodes.normalize(value);
		if (language != null) {
			languagePrefs.prefs.edit().putString("appLanguage", language).apply();
		}
	}
}
