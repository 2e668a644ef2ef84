package app.webview

import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** Sends the push token of a signed-in user to one API host. */
class TokenSender(private val host: String, private val accessToken: String) {
    /** Blocking POST; the server's answer, or IOException on failure or a non-2xx answer. */
    fun sendToken(token: String, userId: String): String {
        // The body is {"token": …, "userId": …, "platform": "android"}.
        val body = JSONObject().put("token", token).put("userId", userId).put("platform", "android").toString()
        val request =
            Request.Builder()
                .url("https://$host/v3/user/fcm-token")
                .header("Authorization", "Bearer $accessToken")
                .post(body.toRequestBody("application/json".toMediaType()))
                .build()
        // execute blocks the calling thread, so this cannot run on the main thread. use closes the
        // response even when a non-2xx answer throws.
        DomainResolver.httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} from $host")
            return response.body.string()
        }
    }
}
