package app.webview

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.chelsi_bet.R
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/** The exchange domain (its api. host serves the API) and the app domain (its m. host is the panel). */
data class Domains(val exchange: String?, val app: String?)

/**
 * Finds the app's current domains: the API of each known domain first, then the DNS-over-HTTPS TXT
 * record; the answer is saved in AppPrefs, where the getters read it.
 */
class DomainResolver(context: Context) {
    private val prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
    private val seedDomains = context.resources.getStringArray(R.array.seed_domains).toList()
    private val dohUrl = context.getString(R.string.doh_url)

    val client: OkHttpClient = httpClient
    val json = ObjectMapper()
    val mutex = Mutex()
    var lastCheckTime: Long? = null

    init {
        // The key is kept in the shared CryptoHelper object, so the last resolver created sets it
        // for every user.
        CryptoHelper.key = context.getString(R.string.domain_key)
    }

    /** The clock of the 15 s reuse of saved domains. */
    fun elapsedRealtime(): Long = SystemClock.elapsedRealtime()

    fun log(tag: String, msg: String) {
        Log.d("DomainResolver", "$tag: $msg")
    }

    fun getExchangeDomain(): String? = prefs.getString("exchangeDomain", null)

    fun getAppDomain(): String? = prefs.getString("appDomain", null)

    /** A domain that the answer leaves out keeps its saved value. */
    fun saveAndCacheDomains(exchange: String?, app: String?) {
        val edit = prefs.edit()
        exchange?.let { edit.putString("exchangeDomain", it) }
        app?.let { edit.putString("appDomain", it) }
        // apply writes to disk in the background, but the getters see the new values at once.
        edit.apply()
    }

    /** The API of the saved domains, then of the seed domains, asked one after another. */
    suspend fun resolveFromCandidates(): Domains? {
        // distinct keeps the first copy, so saved domains are asked before the seeds, and a seed
        // that is also saved is asked once.
        val known = (listOfNotNull(getExchangeDomain(), getAppDomain()) + seedDomains).distinct()
        return firstAnswer(known.map { domain -> suspend { resolveViaApi(domain) } })
    }

    /** The TXT record through DNS-over-HTTPS, for when no API answers. */
    suspend fun resolveWithFallback(): Domains? = firstAnswer(listOf(suspend { resolveTxt(dohUrl) }))

    /**
     * Sources are collected in list order, and collection stops at the first non-null Domains.
     * Null means no source answered.
     */
    private suspend fun firstAnswer(sources: List<suspend () -> Domains>): Domains? =
        flow { sources.forEach { collectCandidate(it, this) } }.filterNotNull().firstOrNull()

    /** A host is reachable when its root page answers with a success. */
    suspend fun probeHost(host: String): Boolean =
        try {
            // executeAwait throws IOException on any non-2xx answer, so that counts as
            // unreachable. Cancellation is not an IOException and still propagates.
            client.newCall(Request.Builder().url("https://$host/").get().build()).executeAwait()
            true
        } catch (e: IOException) {
            log("probe", "$host unreachable: ${e.message}")
            false
        }

    /** Reads {"exchange": ..., "app": ...}; null when neither is given. */
    fun decodeDomains(node: JsonNode): Domains? {
        // textValue is null for non-text nodes, and blank text counts as absent. For example,
        // {"exchange": "", "app": "x"} gives Domains(null, "x").
        val exchange = node["exchange"]?.textValue()?.takeIf { it.isNotBlank() }
        val app = node["app"]?.textValue()?.takeIf { it.isNotBlank() }
        return if (exchange == null && app == null) null else Domains(exchange, app)
    }

    /** The TXT record holds the same JSON as the API's data. */
    fun domainsFromTxt(text: String): Domains? = decodeDomains(json.readTree(text))

    companion object {
        /**
         * The app's one HTTP client. The JVM property app.backend (a base URL such as
         * http://127.0.0.1:8080) sends every request to that server instead, with the host that was
         * asked for in the Host header.
         */
        @JvmField
        val httpClient: OkHttpClient =
            OkHttpClient.Builder()
                .hostnameVerifier(DefaultHostnameVerifier())
                .addInterceptor { chain ->
                    val request = chain.request()
                    // The property is read on every request, so setting or clearing it applies
                    // from the next call. A value that is not an HTTP URL is ignored.
                    val backend = System.getProperty("app.backend")?.toHttpUrlOrNull()
                    chain.proceed(
                        if (backend == null) {
                            request
                        } else {
                            val url = request.url.newBuilder().scheme(backend.scheme).host(backend.host).port(backend.port).build()
                            request.newBuilder().url(url).header("Host", request.url.host).build()
                        },
                    )
                }
                .build()
    }
}

/** Runs the call without blocking: the body text, or IOException on failure or a non-2xx answer. */
suspend fun Call.executeAwait(): String =
    suspendCancellableCoroutine { cont ->
        cont.invokeOnCancellation { cancel() }
        // Cancelling the coroutine cancels the OkHttp call.
        enqueue(
            object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    cont.resumeWithException(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    // use closes the response on every path. The whole body is read here, on
                    // OkHttp's callback thread.
                    response.use {
                        try {
                            if (!it.isSuccessful) throw IOException("HTTP ${it.code} from ${call.request().url}")
                            cont.resume(it.body.string())
                        } catch (e: IOException) {
                            cont.resumeWithException(e)
                        }
                    }
                }
            },
        )
    }
