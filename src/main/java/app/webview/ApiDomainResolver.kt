/*
 * Fetches domains from the api host of the given domain and turns the JSON reply into Domains,
 * decrypting it first when the data object holds a nonce field. Any parse, decryption or shape
 * problem inside the try becomes null, and the last line turns that null into an IOException.
 */
package app.webview

import com.fasterxml.jackson.databind.node.ObjectNode
import okhttp3.Request
import java.io.IOException

/**
 * Resuelve dominios desde un dominio origen consultando su endpoint
 * `/v3/general/domain`. La respuesta puede venir encriptada con el sistema
 * nonce/ct/tag o directamente como JSON con los dominios.
 */
internal suspend fun DomainResolver.resolveViaApi(domain: String): Domains {
    val url = "https://api.$domain/v3/general/domain"

    log("flow start", "Requesting $url")

    val request =
        Request.Builder()
            .url(url)
            .get()
            .build()

    // This call sits outside the try below, so a failed request propagates its own exception
    // instead of becoming the generic IOException.
    val body = client.newCall(request).executeAwait()

    val resolved =
        try {
            val root = json.readTree(body)
            val status = root["status"]

            // Only an explicit boolean false rejects the reply; a missing or non-boolean status is
            // treated as success.
            if (status == null || !status.isBoolean || status.asBoolean()) {
                when (val payload = root["data"]) {
                    is ObjectNode ->
                        if (payload.has("nonce")) {
                            val nonce = payload["nonce"].textValue()
                            // Each field is read only if the one before it was text, so all three
                            // must be present for decryption to run.
                            val ct = nonce?.let { payload["ct"].textValue() }
                            val tag = ct?.let { payload["tag"].textValue() }

                            if (nonce != null && ct != null && tag != null) {
                                val plain = CryptoHelper.desencriptar(nonce, ct, tag)
                                decodeDomains(json.readTree(plain))
                            } else {
                                null
                            }
                        } else {
                            decodeDomains(payload)
                        }

                    else -> null
                }
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }

    return resolved ?: throw IOException("No valid domains from $domain")
}
