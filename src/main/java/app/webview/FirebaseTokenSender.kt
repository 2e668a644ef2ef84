/*
 * Runs sendToken with the token and user id on the IO dispatcher, then logs whatever that call
 * returned.
 */
package app.webview

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TokenSender.sendFirebaseTokenToServer(
    token: String,
    userId: String,
) {
    val sent =
        withContext(Dispatchers.IO) {
            sendToken(token, userId)
        }
    Log.d("WebView", "🔥 Token Firebase enviado: $sent")
}
