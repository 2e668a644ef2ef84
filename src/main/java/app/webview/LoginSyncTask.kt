package app.webview

import android.util.Log
import com.sytalio.MainActivity
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The work of one login: the access token is kept, then the push token is sent for the user that
 * the access token names, to the first API host that takes it.
 */
class LoginSyncTask(
    private val bridge: WebBridge,
    private val fcmToken: String,
    private val accessToken: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ((bridge.context as MainActivity).sessionStore.value as TokenStore).saveTokens(AuthTokens(accessToken, null))
        // The token is saved before this check, so a token that names no user is still kept.
        val userId = AuthRepository.tokenClaims(accessToken).optString("sub")
        if (userId.isEmpty()) {
            Log.d("WebView", "The access token names no user; the push token is not sent")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val hosts = bridge.authRepository.getCandidateHosts(accessToken) as List<String>
        // Hosts are tried in order, and the first one that does not throw ends the loop.
        for (host in hosts) {
            try {
                TokenSender(host, accessToken).sendFirebaseTokenToServer(fcmToken, userId)
                return
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e("WebView", "Push token not taken by $host", e)
            }
        }
    }
}
