/*
 * Holds an access and refresh token pair as a value: equals and hashCode compare both strings
 * null-safely, so instances with equal strings are interchangeable as map keys. toString reports
 * only whether each token is present and never prints its text.
 */
package app.webview;

import kotlin.jvm.internal.Intrinsics;

public final class AuthTokens {

	public final String accessToken;
	public final String refreshToken;

	public AuthTokens(String accessToken, String refreshToken) {
		super();
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof AuthTokens)) {
			return false;
		}
		AuthTokens tokens = (AuthTokens) other;
		if (!Intrinsics.areEqual(this.accessToken, tokens.accessToken)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.refreshToken, tokens.refreshToken)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int refreshHash = 0;
		String access = this.accessToken;
		// The access hash is multiplied by 31 and the refresh hash is added; for example, access
		// "a" (hash 97) with a null refresh gives 97 * 31 = 3007.
		int accessHash = (access == null ? 0 : access.hashCode()) * 31;
		String refresh = this.refreshToken;
		if (refresh != null) {
			refreshHash = refresh.hashCode();
		}

		return accessHash + refreshHash;
	}

	@Override
	public String toString() {
		String access = this.accessToken;
		return "Tokens(accessToken=" + (access != null ? "<set>" : null) + ", refreshToken=" + (this.refreshToken == null ? null : "<set>") + ")";
	}
}
