// Stand-in for the app's backend servers, which cannot be had here: one small HTTP server on this
// machine (JDK's com.sun.net.httpserver) that answers every host the app asks for, told apart by the
// Host header. The app reaches it when the JVM property app.backend is set to url().
// It serves the domain API (plain or encrypted with the app's domain_key), the DNS-over-HTTPS TXT
// record, the panel host probe, the version check, the APK file and the push-token endpoint, all
// worked out from the fields below.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend implements AutoCloseable {
    /** The current domains: the API lives on api.<exchange>, the panel on m.<app>. */
    public volatile String exchangeDomain;
    public volatile String appDomain;
    /** The domain API answers encrypted (nonce/ct/tag) instead of plain. */
    public volatile boolean encrypted;
    /** The domain API's "status" field; null leaves it out. */
    public volatile Boolean status = true;
    public volatile boolean apiUp = true;
    public volatile boolean dnsUp = true;
    /** Hosts that do not answer (503), such as a blocked panel host. */
    public final Set<String> downHosts = Collections.synchronizedSet(new HashSet<>());
    public volatile String latestVersion = "0.8.83";
    public volatile boolean mandatory;
    public volatile String changes = "";
    public volatile byte[] apk = "APK of the stand-in backend".getBytes(StandardCharsets.UTF_8);
    /** "METHOD host/path" of every request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The push-token posts taken: host, Authorization header and body. */
    public final List<JSONObject> pushTokens = new CopyOnWriteArrayList<>();

    private final byte[] key;
    private final HttpServer server;

    public Backend(String keyBase64, String exchangeDomain, String appDomain) throws IOException {
        this.key = Base64.getMimeDecoder().decode(keyBase64);
        this.exchangeDomain = exchangeDomain;
        this.appDomain = appDomain;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    /** The base URL to give the app as app.backend. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** The JSON domain list that the API and the TXT record carry. */
    public String domainsJson() throws JSONException {
        return new JSONObject().put("exchange", exchangeDomain).put("app", appDomain).toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + host + path);
        try {
            if (downHosts.contains(host)) {
                send(exchange, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/dns-query") || path.equals("/resolve")) {
                dns(exchange);
            } else if (host.startsWith("api.") && path.equals("/v3/general/domain")) {
                domains(exchange);
            } else if (host.equals("api." + exchangeDomain) && path.equals("/v3/general/version")) {
                sendJson(exchange, new JSONObject().put("status", true).put("data", new JSONObject()
                        .put("version", latestVersion).put("mandatory", mandatory).put("changes", changes)
                        .put("url", "https://api." + exchangeDomain + "/files/app.apk")));
            } else if (host.equals("api." + exchangeDomain) && path.equals("/files/app.apk")) {
                send(exchange, 200, "application/vnd.android.package-archive", apk);
            } else if (host.startsWith("api.") && path.equals("/v3/user/fcm-token")) {
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                pushTokens.add(new JSONObject().put("host", host)
                        .put("authorization", exchange.getRequestHeaders().getFirst("Authorization")).put("body", body));
                sendJson(exchange, new JSONObject().put("status", true).put("saved", body.optString("token")));
            } else if (host.equals("m." + appDomain) && path.equals("/")) {
                send(exchange, 200, "text/html", "<html><body>Panel</body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | GeneralSecurityException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void domains(HttpExchange exchange) throws IOException, JSONException, GeneralSecurityException {
        if (!apiUp) {
            send(exchange, 503, "text/plain", "api down".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object data = new JSONObject(domainsJson());
        if (encrypted) {
            byte[] nonce = new byte[12];
            new SecureRandom().nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
            byte[] sealed = cipher.doFinal(domainsJson().getBytes(StandardCharsets.UTF_8));
            int tagStart = sealed.length - 16;
            Base64.Encoder base64 = Base64.getEncoder();
            data = new JSONObject().put("nonce", base64.encodeToString(nonce))
                    .put("ct", base64.encodeToString(Arrays.copyOf(sealed, tagStart)))
                    .put("tag", base64.encodeToString(Arrays.copyOfRange(sealed, tagStart, sealed.length)));
        }
        sendJson(exchange, new JSONObject().put("status", status).put("data", data));
    }

    /** DNS-over-HTTPS JSON: the TXT record in presentation form, quoted and escaped. */
    private void dns(HttpExchange exchange) throws IOException, JSONException {
        if (!dnsUp) {
            send(exchange, 503, "text/plain", "dns down".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        String name = query == null ? "" : query.replaceFirst("^(.*&)?name=([^&]*).*$", "$2");
        String txt = "\"" + domainsJson().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        sendJson(exchange, new JSONObject().put("Status", 0).put("Answer", new JSONArray()
                .put(new JSONObject().put("name", name).put("type", 16).put("TTL", 300).put("data", txt))));
    }

    private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
