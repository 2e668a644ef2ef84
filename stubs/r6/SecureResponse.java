// Stand-in for OkHttp 3's connection view of a response: its TLS handshake, if any, whose
// peerCertificates() lists the server's certificates (OkHttp 5 keeps them in okhttp3.Handshake).
package r6;

import java.security.cert.Certificate;
import java.util.List;

import okhttp3.Response;

public final class SecureResponse {
    public final Handshake handshake;

    public SecureResponse(Response response) {
        okhttp3.Handshake real = response.handshake();
        this.handshake = real == null ? null : new Handshake(real);
    }

    public static final class Handshake {
        private final okhttp3.Handshake real;

        Handshake(okhttp3.Handshake real) {
            this.real = real;
        }

        public List<Certificate> peerCertificates() {
            return real.peerCertificates();
        }
    }
}
