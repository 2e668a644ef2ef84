/*
 * Tests helpers the app is built from one at a time, without a running app. These include the
 * SwitchLambda selector cases, the message callback, JSON escaping and token checks, token
 * storage, language detection and the launch loader. The shared activity is built but never set
 * up, so the helpers get a real Context and preferences but no started screen. The language test
 * changes the process-wide time zone and locale list and puts both back in a finally block, so
 * later tests see the defaults again.
 */
package app.webview

import android.app.Activity
import android.os.LocaleList
import android.os.Message
import android.widget.ImageView
import androidx.core.splashscreen.SplashScreenViewProvider
import androidx.lifecycle.SavedStateHandlesVM
import androidx.lifecycle.ViewModelStoreOwner
import app.handler.ErrorMessageCallback
import app.splash.SwitchLambda
import com.google.android.gms.tasks.Task
import com.sytalio.LaunchLoaderView
import com.sytalio.MainActivity
import java.util.TimeZone
import javax.net.ssl.SSLPeerUnverifiedException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryPiecesTest {
    /** MainActivity as the classes that take it see it, without its start. */
    private val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).get()

    @Test
    fun switchLambdaSelectors() {
        // Selector 0 builds the splash view from a bare activity, and its first child has to be an
        // ImageView.
        val splash = SwitchLambda(0, SplashScreenViewProvider.ViewImpl(Robolectric.buildActivity(Activity::class.java).get())).invoke() as android.view.ViewGroup
        assertTrue(splash.getChildAt(0) is ImageView)

        // Selector 1 keeps one view-model per store: the same owner gives back the same instance,
        // while a fresh store gives a new one.
        val store = mutableMapOf<String, Any>()
        val owner = ViewModelStoreOwner { store }
        val model = SwitchLambda(1, owner).invoke() as SavedStateHandlesVM
        assertSame(model, SwitchLambda(1, owner).invoke())
        assertNotSame(model, SwitchLambda(1, ViewModelStoreOwner { mutableMapOf() }).invoke())

        // Selector 3 turns a thrown SSLPeerUnverifiedException into an empty list instead of
        // letting it escape.
        assertEquals(emptyList<Any>(), SwitchLambda(3, { throw SSLPeerUnverifiedException("no peer") }).invoke())
    }

    @Test
    fun errorMessageCallbackAbortsOnTypes0And1AndFallsThroughOtherwise() {
        // Type 2 returns false, so the message falls through to the next handler; types 0 and 1
        // are expected to end in a NullPointerException.
        assertFalse(ErrorMessageCallback().handleMessage(Message.obtain(null, 2)))
        for (type in 0..1) {
            assertTrue(runCatching { ErrorMessageCallback().handleMessage(Message.obtain(null, type)) }.exceptionOrNull() is NullPointerException)
        }
    }

    @Test
    fun escapeJsonQuotesAndEscapes() {
        assertEquals("\"a\\\"b\\\\c\\u000a\\u00e9\\u007f~\"", JsonEscaper.escapeJson("a\"b\\c\n\u00e9\u007f~"))
    }

    @Test
    fun validateAsciiTokenKeepsOnly1To8192PrintableCharacters() {
        // The edges ! and ~ pass, and exactly 8192 characters are kept whole.
        assertEquals("!~", JsonEscaper.validateAsciiToken(Task("!~")))
        assertEquals(8192, JsonEscaper.validateAsciiToken(Task("a".repeat(8192))).length)
        // An empty token, one character too many, a space, a non-ASCII letter and a null token
        // each give null.
        for (bad in listOf("", "a".repeat(8193), "ab cd", "tok\u00e9n", null)) {
            assertNull(bad, JsonEscaper.validateAsciiToken(Task(bad)))
        }
    }

    @Test
    fun tokenStoreWritesOnlyChangesAndKeepsRefreshOnlyWithAccess() {
        // A save returns true only when it wrote something, so repeating equal tokens gives false.
        // A refresh token without an access token is not kept, and saving it clears both keys.
        val store = TokenStore(activity)
        assertTrue(store.saveTokens(AuthTokens("access", "refresh")))
        assertFalse("nothing to write", store.saveTokens(AuthTokens("access", "refresh")))
        assertTrue(store.saveTokens(AuthTokens(null, "refresh")))
        assertNull(store.prefs.getString("accessToken", null))
        assertNull(store.prefs.getString("refreshToken", null))
    }

    @Test
    fun detectLanguagePrecedence() {
        val zone = TimeZone.getDefault()
        val locales = LocaleList.getDefault()
        try {
            // A ckb locale beats the Tehran zone, and the zone alone gives fa. An Argentine zone
            // gives es. With a neutral zone, a ru locale anywhere in the list gives ru, and no
            // match gives en. A saved choice beats them all.
            val detector = LanguageDetector(activity)
            fun detect(zoneId: String, tags: String): String {
                TimeZone.setDefault(TimeZone.getTimeZone(zoneId))
                LocaleList.setDefault(LocaleList.forLanguageTags(tags))
                return detector.detectLanguage()
            }
            assertEquals("fa", detect("Asia/Tehran", "en-US"))
            assertEquals("ku", detect("Asia/Tehran", "en-US,ckb-IQ"))
            assertEquals("es", detect("America/Argentina/Cordoba", "en-US"))
            assertEquals("ru", detect("Etc/UTC", "de-DE,ru-RU"))
            assertEquals("en", detect("Etc/UTC", "de-DE"))
            // commit() writes at once, so the next detect already reads the saved language.
            detector.prefs.edit().putString("appLanguage", "tr").commit()
            assertEquals("the saved choice wins", "tr", detect("Asia/Tehran", "fa-IR"))
        } finally {
            TimeZone.setDefault(zone)
            LocaleList.setDefault(locales)
        }
    }

    @Test
    fun theLoaderMovesForwardOnlyAndHidesOnce() {
        val loader = LaunchLoaderView(activity, null)
        // -1 is the ARGB int of opaque white.
        assertTrue("white text on the dark splash background", loader.palette.dark && loader.palette.foreground == -1)
        // Stages only move forward, so CONNECTING after PAINTING is ignored.
        loader.setStage(LoaderStage.PAINTING)
        loader.setStage(LoaderStage.CONNECTING)
        assertEquals(LoaderStage.PAINTING, loader.stage)
        var hidden = 0
        // Two hide() calls must fire the callback just once.
        loader.hideCallback = { hidden++ }
        loader.hide()
        loader.hide()
        assertEquals(1, hidden)
    }
}
