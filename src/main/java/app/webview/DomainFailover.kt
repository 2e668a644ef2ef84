/*
 * Retries domain recovery in rounds until a reachable host is loaded, publishing connection state
 * around each attempt. Every round after the first waits before it starts, and the first round
 * also waits when running in the background. The loop ends only by loading a domain or by an
 * exception.
 */
package app.webview

import android.util.Log
import com.sytalio.MainActivity
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CancellationException

internal suspend fun MainActivity.attemptFailover(
    isRecovery: Boolean,
    isBackground: Boolean,
    maxRetries: Int,
) {
    var round = 0
    while (true) {
        if (round > 0 || isBackground) {
            // Rounds 1 to maxRetries-1 wait launchDelayMs. Round 0 in the background, and every
            // round from maxRetries on, back off by failCount: for example, 3 gives 10 s and 5 or
            // more gives 30 s.
            val delayMs =
                when (round) {
                    in 1 until maxRetries -> launchDelayMs
                    else ->
                        when {
                            failCount <= 1 -> 2_000L
                            failCount == 2 -> 5_000L
                            failCount == 3 -> 10_000L
                            failCount == 4 -> 20_000L
                            else -> 30_000L
                        }
                }

            // Espera el intervalo, o menos si llega antes una señal de reintento
            withTimeoutOrNull(delayMs) {
                awaitRetrySignal()
            }
        }

        round++
        connectionState.checking = true
        connectionState.failed = false
        pushConnectionState()

        val activeDomain =
            try {
                // The round counter has already been incremented, so only the first attempt of a
                // recovery skips the cache.
                resolveReachableHost(bypassCache = isRecovery && round == 1)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e("MainActivity", "Domain recovery round failed", e)
                null
            }

        if (activeDomain != null) {
            loadDomain(activeDomain, failedUrl)
            failedUrl = null
            return
        }

        failCount++
        connectionState.checking = false
        if (connectionState.downloading) {
            connectionState.downloading = false
            connectionState.failed = true
        }

        MainActivity.logDebug("Failover", "No reachable domain (attempt $round)")
        // From maxRetries on, the error page is shown after every failed round, yet the loop keeps
        // retrying.
        if (round >= maxRetries) {
            showErrorPage()
        }
        pushConnectionState()
    }
}
