/*
 * Resolves domains under a mutex so concurrent callers run one at a time, trying the candidates
 * first and the fallback second, then returns the saved domains.
 */
package app.webview

import android.util.Log
import kotlinx.coroutines.sync.withLock

internal suspend fun DomainResolver.resolveDomains(): Domains =
    mutex.withLock {
        val lastCheck = lastCheckTime

        // Durante 15 s tras la última consulta se reutilizan los dominios guardados
        if (lastCheck != null) {
            val now = elapsedRealtime()
            val diff = now - lastCheck

            // For example, a last check at 100_000 and a current time of 110_000 give 10_000,
            // which is under the limit, so the saved domains are returned without a network call.
            if (diff < 15_000L) {
                return Domains(getExchangeDomain(), getAppDomain())
            }
        }

        val api = resolveFromCandidates() ?: resolveWithFallback()

        if (api != null) {
            saveAndCacheDomains(api.exchange, api.app)

            // The timestamp advances only on success, so a failed round is tried again on the next
            // call.
            lastCheckTime = elapsedRealtime()

            log(
                "done",
                "exchange=${api.exchange}, app=${api.app}",
            )
        } else {
            Log.e(
                "DomainResolver",
                "No resolver answered, keeping saved domains",
            )
        }

        Domains(getExchangeDomain(), getAppDomain())
    }
