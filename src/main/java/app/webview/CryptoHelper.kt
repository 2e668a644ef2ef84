package app.webview

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Opens the encrypted domain payload: AES-256-GCM, all parts in Base64. */
object CryptoHelper {
    /** The key setting (R.string.domain_key), set by DomainResolver. */
    @Volatile
    var key: String = ""

    fun desencriptar(nonce: String, ct: String, tag: String): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // 128 is the GCM tag length in bits, so tag must decode to 16 bytes.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(decode(key), "AES"), GCMParameterSpec(128, decode(nonce)))
        // Java's GCM expects the tag after the ciphertext. A wrong key or tag makes doFinal throw
        // AEADBadTagException.
        return String(cipher.doFinal(decode(ct) + decode(tag)), Charsets.UTF_8)
    }

    private fun decode(text: String): ByteArray = Base64.decode(text, Base64.DEFAULT)
}
