/*
 * Checks whether the resolved app domain differs from the current host. If the new host passes a
 * probe, it loads that host and keeps the page URL only when the URL belongs to an allowed host.
 * Any error other than cancellation is only logged.
 */
package app.webview

import android.util.Log
import com.sytalio.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal suspend fun MainActivity.checkCurrentDomainHealth() {
    try {
        val current = currentHost ?: return
        val resolved =
            withContext(Dispatchers.IO) {
                domainResolver.resolveDomains()
            }
        val latest = resolved.app?.let { "m.$it" } ?: return
        // The switch is skipped while another coroutine job is still active.
        if (latest == current || coroutineJob?.isActive == true) return

        if (domainResolver.probeHost(latest)) {
            val message = "Panel domain changed while $current was failing"
            MainActivity.logDebug("Failover", message)

            val url = webView.url
            val restoreUrl =
                url
                    ?.takeIf { isAllowedHost(it) }
            loadDomain(latest, restoreUrl)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e("MainActivity", "Domain health check failed", e)
    }
}
