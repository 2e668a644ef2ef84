/*
 * Builds the ordered list of API hosts that a push token is sent to. getCandidateHosts is a
 * hand-written suspend state machine: it asks resolveDomains for the current domains, and if that
 * suspends it is re-entered through RepositoryContinuation with the result. The token's issuer
 * host comes first, then the api. hosts of the exchange and app domains, with duplicates removed.
 * tokenClaims decodes a JWT payload without checking any signature and is also used alone for the
 * user id.
 */
package app.webview;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the API hosts that a signed-in user's push token goes to: the host that issued the access
 * token first, then the API hosts of the current domains.
 */
public final class AuthRepository {
    public final DomainResolver domainResolver;

    public AuthRepository(DomainResolver domainResolver) {
        this.domainResolver = domainResolver;
    }

    /** The claims of a JWT access token; empty when the token is not one. */
    public static JSONObject tokenClaims(String token) {
        // A token with no dot gives a single part and so empty claims.
        String[] parts = token.split("\\.");
        try {
            if (parts.length > 1) {
                // The payload is the second part, in URL-safe Base64. Bad Base64 throws
                // IllegalArgumentException and a payload that is not a JSON object throws
                // JSONException; both give empty claims.
                return new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException | JSONException e) {
            // not a JWT
        }
        return new JSONObject();
    }

    /** Suspends while the domains are resolved; the state of a suspended call is kept in RepositoryContinuation. */
    public final Object getCandidateHosts(String token, Continuation continuation) {
        RepositoryContinuation call;
        // The sign bit of stateFlags marks a continuation that is being resumed into this method.
        // It is cleared to get the plain label back; any other continuation is wrapped in a new
        // RepositoryContinuation.
        if (continuation instanceof RepositoryContinuation
                && (((RepositoryContinuation) continuation).stateFlags & Integer.MIN_VALUE) != 0) {
            call = (RepositoryContinuation) continuation;
            call.stateFlags -= Integer.MIN_VALUE;
        } else {
            call = new RepositoryContinuation(this, continuation);
        }
        Object result = call.result;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        AuthRepository repository;
        switch (call.stateFlags) {
            case 0:
                ResultKt.throwOnFailure(result);
                call.currentToken = token;
                call.currentRepository = this;
                // token and this are stored before the call and label 1 is set, so that case 1 can
                // restore them when the call resumes after a suspension.
                call.stateFlags = 1;
                result = ResolveDomainsJobKt.resolveDomains(this.domainResolver, call);
                if (result == suspended) {
                    // The caller gets the suspension marker; RepositoryContinuation later
                    // re-enters here at label 1 with the domains.
                    return suspended;
                }
                repository = this;
                break;
            case 1:
                token = call.currentToken;
                repository = call.currentRepository;
                ResultKt.throwOnFailure(result);
                break;
            default:
                // Only labels 0 and 1 exist.
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        Domains domains = (Domains) result;
        LinkedHashSet<String> hosts = new LinkedHashSet<>();
        String issuer = tokenClaims(token).optString("iss");
        if (!issuer.isEmpty()) {
            String issuerHost = Uri.parse(issuer).getHost();
            // An issuer without a scheme, such as api.example.com, parses with no host, so the raw
            // string is used.
            hosts.add(issuerHost != null ? issuerHost : issuer);
        }
        if (domains.getExchange() != null) {
            hosts.add("api." + domains.getExchange());
        }
        if (domains.getApp() != null) {
            hosts.add("api." + domains.getApp());
        }
        repository.domainResolver.log("hosts", "push token hosts " + hosts);
        return new ArrayList<>(hosts);
    }
}
