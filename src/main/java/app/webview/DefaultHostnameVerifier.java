/*
 * Checks a hostname by handing every call to HttpsURLConnection's default verifier and returning
 * its answer unchanged; the default is looked up on each call.
 */
package app.webview;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class DefaultHostnameVerifier implements HostnameVerifier {
    @Override // javax.net.ssl.HostnameVerifier
    public final boolean verify(String s, SSLSession sSLSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sSLSession);
    }
}
