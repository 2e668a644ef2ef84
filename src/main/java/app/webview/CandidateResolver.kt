package app.webview

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.FlowCollector

/**
 * Ejecuta la resolución de una fuente y emite el resultado al collector.
 * Si la resolución falla se registra el motivo y se emite null; la
 * cancelación se propaga.
 */
internal suspend fun DomainResolver.collectCandidate(
    resolve: suspend () -> Domains,
    collector: FlowCollector<Domains?>,
) {
    val resolved =
        try {
            // Failures become a null emission, so one bad source does not end the flow.
            resolve()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            log("resolver", "Candidate failed: ${e.message}")
            null
        }

    collector.emit(resolved)
}
