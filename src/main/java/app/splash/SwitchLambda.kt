/*
 * Runs one of several zero-argument bodies, chosen by selector, against an untyped source.
 * Selector 0 inflates the splash layout for the provider's activity, 1 fetches a
 * SavedStateHandlesVM, and every other value goes to resolveList, which returns, computes or
 * extracts a list.
 */
package app.splash

import android.view.View
import android.view.ViewGroup
import androidx.core.splashscreen.SplashScreenViewProvider
import androidx.lifecycle.SavedStateHandlesVM
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.InitializerViewModelFactory
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.lifecycle.viewmodel.ViewModelInitializer
import com.chelsi_bet.R
import javax.net.ssl.SSLPeerUnverifiedException
import java.security.cert.X509Certificate
import okhttp3.Response

// Several zero-argument lambdas in one class; the selector picks the body
class SwitchLambda(val selector: Int, val source: Any?) : kotlin.jvm.internal.Lambda<Any?>(0), Function0<Any?> {
  override fun invoke(): Any? = when (selector) {
    0 -> 
      View.inflate(
        /* context = */ (source as SplashScreenViewProvider.ViewImpl).activity,
        /* resource = */ R.layout.splash_screen_view,
        /* root = */ null,
      ) as ViewGroup
    1 -> {
      val builder = InitializerViewModelFactoryBuilder()
      builder.initializers.add(
        ViewModelInitializer(SavedStateHandlesVM::class.java),
      )
      val initializers = builder.initializers.toTypedArray()
      // The fixed key means that every call on the same owner returns one shared
      // SavedStateHandlesVM.
      ViewModelProvider(
        /* owner = */
          source as ViewModelStoreOwner,
        /* factory = */
          InitializerViewModelFactory(*initializers),
      ).`get`(
        /* key = */ "androidx.lifecycle.internal.SavedStateHandlesVM",
        /* modelClass = */ SavedStateHandlesVM::class.java,
      ) as SavedStateHandlesVM
    }
    else -> resolveList()
  }

  fun resolveList(): List<*>? = when (selector) {
    2 -> source as List<*>?
    3 -> try {
        (source as Function0<*>).invoke() as kotlin.collections.List<*>?
      } catch (e: SSLPeerUnverifiedException) {
        // Only a peer-verification failure becomes an empty list; other exceptions still
        // propagate.
        emptyList<Any?>()
      }
    else -> {
      // Throws if the response had no TLS handshake, as with plain HTTP.
      val handshake = (source as Response).handshake!!
      handshake.peerCertificates.map({ it as X509Certificate })
    }
  }
}
