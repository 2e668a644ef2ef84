package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.sytalio.MainActivity;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DomainFailoverTest {
    @Rule
    public final AppHarness app = new AppHarness();

    /**
     * Runs the suspend function resolveDomains in a blocking coroutine so a test can ask the
     * resolver directly, apart from the app's own start; the cast expects a Domains result.
     */
    private static Domains resolve(DomainResolver resolver) throws InterruptedException {
        return (Domains) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> ResolveDomainsJobKt.resolveDomains(resolver, cont));
    }

    /**
     * Counts both kinds of domain lookup the backend saw, API calls ending in /v3/general/domain
     * and DNS queries, so reuse shows as an unchanged count.
     */
    private long domainRequests() {
        return app.backend.requests.stream().filter(r -> r.endsWith("/v3/general/domain") || r.contains("/dns-query")).count();
    }

    @Test
    public void theEncryptedApiAnswerGivesThePanelHostThatLoads() {
        // Even with the API answer encrypted, the panel host must come out as m.panel.example and
        // the exchange domain as the one given to the backend in before().
        app.backend.encrypted = true;
        MainActivity activity = app.launchToWebApp();
        assertEquals("https://m.panel.example/", AppHarness.lastUrl(activity.webView));
        assertEquals("exchange.example", activity.domainResolver.getExchangeDomain());
    }

    @Test
    public void anApiAnswerWithoutStatusIsTaken() {
        // With DNS down, only the API can supply the host, so a load of the panel proves that an
        // answer without a status is accepted.
        app.backend.status = null;
        app.backend.dnsUp = false;
        assertEquals("https://m.panel.example/", AppHarness.lastUrl(app.launchToWebApp().webView));
    }

    @Test
    public void withTheApiDownTheTxtRecordIsUsed() {
        // With the API down, the host has to come from the TXT record, and the request log must
        // show a DNS query.
        app.backend.apiUp = false;
        MainActivity activity = app.launchToWebApp();
        assertEquals("https://m.panel.example/", AppHarness.lastUrl(activity.webView));
        assertTrue(app.backend.requests.toString(), app.backend.requests.stream().anyMatch(r -> r.startsWith("GET cloudflare-dns.com/dns-query")));
    }

    @Test
    public void domainsAreReusedFor15sAndKeptWhenNoSourceAnswers() throws Exception {
        MainActivity activity = app.launchToWebApp();
        // The count right after launch is the baseline: a second resolve within 15 s has to leave
        // it unchanged.
        long asked = domainRequests();
        assertEquals(new Domains("exchange.example", "panel.example"), resolve(activity.domainResolver));
        assertEquals("a second call within 15 s asks nothing", asked, domainRequests());

        // Every source is down and the backend now names other.example; 16 s of clock expire the
        // reuse window, so the resolver asks again, gets nothing and must keep the earlier
        // domains.
        app.backend.apiUp = false;
        app.backend.dnsUp = false;
        app.backend.appDomain = "other.example";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(new Domains("exchange.example", "panel.example"), resolve(activity.domainResolver));
        assertTrue("every source was asked again", domainRequests() > asked);
    }

    @Test
    public void anUnreachableHostShowsTheErrorPageAfterTheRetriesThenANewHostLoads() {
        // The panel host cannot be reached, so the app is expected to give up after at least three
        // failures and show its error page.
        app.backend.downHosts.add("m.panel.example");
        MainActivity activity = app.launch();
        AppHarness.waitFor("the error page", () -> activity.errorPageUrl.equals(AppHarness.lastUrl(activity.webView)));
        assertTrue(activity.failCount >= 3);

        app.backend.appDomain = "panel2.example";
        // Retries back off (10 s, 20 s) and reuse the domains for 15 s: the new host comes some 30 s on.
        AppHarness.waitFor("the new panel host", Duration.ofMillis(500), () -> "https://m.panel2.example/".equals(AppHarness.lastUrl(activity.webView)));
    }

    @Test
    public void httpErrorsOfTheMainFrameFollowTheirRules() {
        MainActivity activity = app.launchToWebApp();
        AppHarness.playPageLoad(activity.webView, "https://m.panel.example/");
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // A newer panel host and an expired cache: a domain check moves the app there, and runs at
        // most once a minute, so one run too early leaves the 403 below without its check.
        app.backend.appDomain = "panel2.example";
        // Sixteen seconds pass the 15 s reuse window, so the later domain check asks the backend
        // afresh and sees panel2.example.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        String page = "https://m.panel.example/bets";

        // A 404 from nginx and a 403, 429 or 503 with the other Server header must each leave the
        // WebView on the page it has.
        for (int code : new int[] {404, 403, 429, 503}) {
            String server = code == 404 ? "nginx" : "cloudflare";
            client.onReceivedHttpError(activity.webView, AppHarness.mainFrame(page), response(code, server));
            assertEquals(code + " is ignored", "https://m.panel.example/", AppHarness.lastUrl(activity.webView));
        }

        // A 403 whose Server header is nginx is the case that starts a domain check, and the check
        // moves the WebView to the new panel host.
        client.onReceivedHttpError(activity.webView, AppHarness.mainFrame(page), response(403, "nginx"));
        AppHarness.waitFor("the domain check", () -> "https://m.panel2.example/".equals(AppHarness.lastUrl(activity.webView)));

        // A 502 on the main frame goes straight to the error page; the assertion runs with no
        // waiting.
        client.onReceivedHttpError(activity.webView, AppHarness.mainFrame("https://m.panel2.example/"), response(502, "nginx"));
        assertEquals(activity.errorPageUrl, AppHarness.lastUrl(activity.webView));
    }

    /**
     * Builds an error response with an empty body; only the status code and the Server header
     * differ from case to case.
     */
    private static WebResourceResponse response(int code, String server) {
        return new WebResourceResponse("text/html", "utf-8", code, "status", Collections.singletonMap("Server", server),
                new ByteArrayInputStream(new byte[0]));
    }
}
