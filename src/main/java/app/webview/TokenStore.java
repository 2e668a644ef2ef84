/*
 * Persists the auth token pair in the private "AppPrefs" shared preferences. saveTokens normalizes
 * the pair and compares it with what is stored, writing only when something changed. It returns
 * whether it wrote anything, and null values are removed rather than stored.
 */
package app.webview;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytalio.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class TokenStore {

	public final SharedPreferences prefs;

	public TokenStore(MainActivity context) {
		SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
		this.prefs = preferences;
	}

	public synchronized boolean saveTokens(AuthTokens tokens) {

		String accessToken = tokens != null ? tokens.accessToken : null;

		String refreshToken;
		// a refresh token is only kept together with an access token
		if (tokens == null || (refreshToken = tokens.refreshToken) == null || accessToken == null) {
			refreshToken = null;
		}

		// get stored tokens
		String storedAccessToken = this.prefs.getString("accessToken", null);
		String storedRefreshToken = this.prefs.getString("refreshToken", null);

		// nothing to write when both values are unchanged
        boolean hasTokens = !Intrinsics.areEqual(storedAccessToken, accessToken) || !Intrinsics.areEqual(storedRefreshToken, refreshToken);
        if (!hasTokens) return false;

		SharedPreferences.Editor edit = prefs.edit();

		if( accessToken == null ) edit.remove("accessToken");

		else edit.putString("accessToken", accessToken);


		if( refreshToken == null ) edit.remove("refreshToken");

		else edit.putString("refreshToken", refreshToken);

		// apply writes to disk asynchronously. A true return therefore means the change was
		// queued, although this prefs object already returns the new values.
		edit.apply();

		return true;
	}

}
