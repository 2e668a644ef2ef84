/*
 * Queries a DNS-over-HTTPS JSON endpoint and builds Domains from the first TXT answer whose parsed
 * text gives a non-null result. A missing Answer array, a parse error or no usable record all end
 * in an IOException.
 */
package app.webview

import okhttp3.Request
import java.io.IOException

internal suspend fun DomainResolver.resolveTxt(dohUrl: String): Domains {
    val request =
        Request.Builder()
            .url(dohUrl)
            .header("Accept", "application/dns-json")
            .get()
            .build()

    val body = client.newCall(request).executeAwait()

    val resolved =
        try {
            val answers = json.readTree(body)["Answer"].elements()

            // Tipo 16 = registro TXT
            answers.asSequence().firstNotNullOfOrNull { rr ->
                if (rr["type"].asInt() == 16) domainsFromTxt(DomainTxtParser.parse(rr["data"].asText())) else null
            }
        } catch (e: Exception) {
            null
        }

    return resolved ?: throw IOException("No valid TXT record from $dohUrl")
}
