/*
 * Runs the single screen of the app. onCreate fades out the splash, gives the status bar to the
 * launch loader, registers the network monitor, takes any notification link and starts the update
 * check. setupWebView configures the web view once; host choice then goes through startNavigation,
 * which keeps one failover job in coroutineJob and cancels the previous one. The public fields are
 * state shared with helpers created with this activity, such as ActivityTask, StateRunnable,
 * MainWebClient and the bridges. All coroutines run on scope, which onDestroy cancels, and page
 * state reaches JavaScript through callPage.
 */
package com.sytalio

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.splashscreen.SplashScreenViewProvider
import androidx.core.view.WindowInsetsControllerCompat
import app.webview.ActivityCallbacks
import app.webview.ActivityTask
import app.webview.AuthRepository
import app.webview.DomainResolver
import app.webview.JsonEscaper
import app.webview.LanguageDetector
import app.webview.MainWebClient
import app.webview.NetworkMonitor
import app.webview.NetworkState
import app.webview.NotificationIntentJob
import app.webview.NotificationShowJob
import app.webview.PageState
import app.webview.StateRunnable
import app.webview.TokenStore
import app.webview.UpdateProgress
import app.webview.UpdateViewJob
import app.webview.WebBridge
import app.webview.attemptFailover
import app.webview.checkCurrentDomainHealth
import app.webview.executeAwait
import app.webview.resolveDomains
import com.chelsi_bet.R
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import state.PageStateHolder

/**
 * The app's only screen: the launch loader over the web app, the local error and update pages, and
 * the start of every other part.
 */
class MainActivity : Activity() {
    lateinit var launchLoader: LaunchLoaderView
    lateinit var webView: WebView
    lateinit var domainResolver: DomainResolver

    @JvmField var updateWebView: WebView? = null
    @JvmField val connectionState = NetworkState()
    /**
     * The last JSON sent to the page, refreshed by pushConnectionState so that readers see the
     * state that was last pushed.
     */
    @JvmField var connectionStateText: String = connectionState.toJson()
    @JvmField val updateStatus = UpdateProgress()
    /**
     * Kept in step with updateStatus by pushUpdateState.
     */
    @JvmField var updateStateText: String = updateStatus.toJson()
    @JvmField val pageStateHolder = PageStateHolder()
    @JvmField var errorPageShown = false
    @JvmField val errorPageUrl = "file:///android_asset/error.html"
    @JvmField val updatePageUrl = "file:///android_asset/update.html"
    @JvmField val errorTimeoutRunnable = StateRunnable(this, 0)
    @JvmField val updateTimeoutRunnable = StateRunnable(this, 2)
    @JvmField val loadTimeoutMs = 3_000L
    @JvmField val updateDelayMs = 5_000L
    @JvmField val launchDelayMs = 1_500L
    @JvmField var mainFrameFailed = false
    @JvmField var pendingUrl: String? = null
    @JvmField var failCount = 0
    @JvmField var domainSwitched = false
    @JvmField var failedUrl: String? = null
    @JvmField var currentHost: String? = null
    @JvmField var online = true
    @JvmField var networkMessages: Map<String, String> = emptyMap()
    @JvmField var coroutineJob: Job? = null
    @JvmField val scope: CoroutineScope = MainScope()
    /**
     * Holds the APK download URL set by checkForUpdate, which ApkDownloadTask fetches.
     */
    @JvmField var statusMessage = ""
    @JvmField var latestVersion = ""
    @JvmField var mandatory = false
    @JvmField var changes = ""
    @JvmField var checkingDone = false
    /**
     * The value is cast to LanguageDetector where it is used.
     */
    @JvmField val languageProvider: Lazy<Any?> = lazy(ActivityTask(this, 0))
    /**
     * The value is cast to TokenStore where it is used.
     */
    @JvmField val sessionStore: Lazy<Any?> = lazy(ActivityTask(this, 9))
    @JvmField var pendingNotificationLink: String? = null

    /**
     * Conflated, so several signals sent before a receive wake the waiting round once, and trySend
     * never fails for lack of room.
     */
    private val retrySignal = Channel<Unit>(Channel.CONFLATED)
    private val permissionCallback = ActivityCallbacks(this)
    private var networkMonitor: NetworkMonitor? = null
    /**
     * Null until the first check, so the first error always triggers one.
     */
    private var lastHealthCheck: Long? = null
    private var webViewReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The splash view covers the window until the first frame, then fades out over the content.
        findViewById<View>(android.R.id.content).visibility = View.INVISIBLE
        // The splash view is added to the decor view above the still-invisible content.
        val splash = SplashScreenViewProvider(this)
        (window.decorView as ViewGroup).addView(splash.impl.splashScreenView)
        // Posted so the fade starts after onCreate has returned and the first layout has been
        // queued.
        window.decorView.post { permissionCallback.fadeOutSplashView(splash) }

        domainResolver = DomainResolver(this)
        networkMessages = mapOf("networkRestored" to getString(R.string.network_restored), "networkLost" to getString(R.string.network_lost))
        webView = findViewById(R.id.webView)
        launchLoader = findViewById(R.id.launchLoader)
        // The loader takes the status bar over until it hides, then gives back the saved look.
        val insets = WindowInsetsControllerCompat(window, window.decorView)
        launchLoader.window = window
        // The original colour and light-bar flag are saved before being overwritten below, so they
        // can be restored when the loader hides.
        launchLoader.originalStatusBarColor = window.statusBarColor
        launchLoader.lightStatusBar = insets.isAppearanceLightStatusBars
        window.statusBarColor = launchLoader.palette.background
        insets.setAppearanceLightStatusBars(!launchLoader.palette.dark)
        launchLoader.setLanguage((languageProvider.value as LanguageDetector).detectLanguage())
        launchLoader.hideCallback = ActivityTask(this, 1)

        // Registered with the system here and unregistered in onDestroy.
        networkMonitor = NetworkMonitor(this).also { getSystemService(ConnectivityManager::class.java).registerDefaultNetworkCallback(it) }
        takeNotificationLink(intent)
        launchJob(NotificationIntentJob(this, null))
        scope.launch { checkForUpdate() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Updated so that later reads of intent see the new launch.
        setIntent(intent)
        // Only a launch from a notification starts the show job.
        if (takeNotificationLink(intent)) launchJob(NotificationShowJob(this, null))
    }

    override fun onDestroy() {
        networkMonitor?.let { getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(it) }
        // Cancelling the scope stops the failover round, the update check and any main-thread
        // steps that are still pending.
        scope.cancel()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == NOTIFICATION_PERMISSION_REQUEST) {
            // If the dialog is dismissed, grantResults is empty, and firstOrNull gives null, which
            // counts as denied.
            permissionCallback.onActivityResult(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
        }
    }

    /** Keeps the link of a launch from a notification; an external one opens in the browser. */
    private fun takeNotificationLink(intent: Intent?): Boolean {
        // Any launch from a notification returns true, even when it has no link.
        if (intent == null || !intent.getBooleanExtra("from_notification", false)) return false
        val link = intent.getStringExtra("link")
        // The external extra is a string; only "true" (in any case) opens the browser, and a
        // missing extra means false.
        if (!link.isNullOrEmpty() && intent.getStringExtra("external").toBoolean()) {
            openInBrowser(link)
            pendingNotificationLink = null
        } else {
            pendingNotificationLink = link
        }
        return true
    }

    private fun openInBrowser(url: String) {
        val tab = CustomTabsIntent.Builder().build()
        tab.intent.data = Uri.parse(url)
        try {
            startActivity(tab.intent, tab.startAnimationBundle)
        } catch (e: ActivityNotFoundException) {
            // With no app able to open the link, it is logged and the activity keeps running.
            Log.e("MainActivity", "No app to open $url", e)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun launchJob(job: Any) {
        // The job must be a suspend CoroutineScope.() -> Unit; running it on scope ties its life
        // to the activity.
        scope.launch(block = job as suspend CoroutineScope.() -> Unit)
    }

    fun isAllowedHost(url: String?): Boolean {
        val host = url?.let { Uri.parse(it).host } ?: return false
        val app = domainResolver.getAppDomain()
        // With app domain example.com, both m.example.com and example.com pass, but badexample.com
        // does not, since the suffix match needs the leading dot.
        return host == currentHost || (app != null && (host == app || host.endsWith(".$app")))
    }

    /** Sets up the web view once, then finds a reachable host and loads it (or the link on it). */
    fun setupWebView(link: String?) {
        // Later calls skip setup and only start navigation.
        if (!webViewReady) {
            webViewReady = true
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.webViewClient = MainWebClient(this)
            val bridge =
                WebBridge(this, AuthRepository(domainResolver), ActivityTask(this, 2), ActivityTask(this, 3), ActivityTask(this, 4), ActivityTask(this, 5))
            webView.addJavascriptInterface(bridge, "AndroidBridge")
            // Posted once, SLOW_PAGE_MS (15 s) after the first setup.
            webView.postDelayed(StateRunnable(this, 1), SLOW_PAGE_MS)
        }
        // The link goes into failedUrl, the same field that a failed main frame's URL is stored
        // in.
        if (!link.isNullOrEmpty()) failedUrl = link
        startNavigation(START_RETRIES, false, false)
    }

    fun startNavigation(maxRetries: Int, isRecovery: Boolean, isBackground: Boolean) {
        // A new round replaces any running one, so two rounds never drive the web view at once.
        coroutineJob?.cancel()
        coroutineJob = scope.launch { attemptFailover(isRecovery, isBackground, maxRetries) }
    }

    /** Wakes a failover round that is waiting (network back, retry button). */
    fun sendLaunchEvent() {
        retrySignal.trySend(Unit)
    }

    suspend fun awaitRetrySignal() {
        retrySignal.receive()
    }

    /** The panel host (m.<app domain>) when it answers, else null. */
    suspend fun resolveReachableHost(bypassCache: Boolean): String? =
        withContext(Dispatchers.IO) {
            // Clearing lastCheckTime leaves resolveDomains no earlier check time to go by.
            if (bypassCache) domainResolver.lastCheckTime = null
            val host = domainResolver.resolveDomains().app?.let { "m.$it" }
            host?.takeIf { domainResolver.probeHost(it) }
        }

    /** Loads the host, or the URL to restore moved onto it; the domain check is over. */
    fun loadDomain(host: String, restoreUrl: String?) {
        // domainSwitched is set only on a change and is never reset here.
        if (host != currentHost) domainSwitched = true
        currentHost = host
        connectionState.checking = false
        webView.loadUrl(restoreUrl?.let { Uri.parse(it).buildUpon().authority(host).build().toString() } ?: "https://$host/")
    }

    fun showErrorPage() {
        if (!errorPageShown) webView.loadUrl(errorPageUrl)
    }

    fun showWebView() {
        // The update page, if one exists, is hidden.
        updateWebView?.visibility = View.GONE
        webView.visibility = View.VISIBLE
    }

    fun showContent() {
        findViewById<View>(android.R.id.content).visibility = View.VISIBLE
    }

    fun pushConnectionState() {
        connectionStateText = connectionState.toJson()
        webView.callPage("onConnectionState", connectionStateText)
    }

    fun pushUpdateState() {
        updateStateText = updateStatus.toJson()
        updateWebView?.callPage("onUpdateState", updateStateText)
    }

    /** Tells the page whether the app still holds a session (after a logout, it does not). */
    fun installSessionScript() {
        // The session counts as logged in whenever TokenStore's prefs hold an access token.
        val loggedIn = (sessionStore.value as TokenStore).prefs.getString("accessToken", null) != null
        webView.callPage("onSessionChanged", "{\"loggedIn\":$loggedIn}")
    }

    private fun WebView.callPage(function: String, json: String) {
        // The call is skipped when the page defines no such function; the JSON is passed through
        // JsonEscaper before being put into the script.
        evaluateJavascript("window.$function && window.$function(${JsonEscaper.escapeJson(json)})", null)
    }

    fun installApk(file: File) {
        val intent =
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(intent)
        } catch (e: RuntimeException) {
            Log.e("MainActivity", "No installer for $file", e)
        }
    }

    fun requestNotificationPermission() {
        // Below API 33 this permission does not exist, so nothing is asked. The answer arrives in
        // onRequestPermissionsResult with code 1001.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), NOTIFICATION_PERMISSION_REQUEST)
        }
    }

    /** Asks the backend for the latest version; a newer one shows the update page. */
    private suspend fun checkForUpdate() {
        // Set before the request, so it is already true while the check is still running.
        checkingDone = true
        val showUpdate =
            try {
                withContext(Dispatchers.IO) {
                    // Without an exchange domain there is no request and no update.
                    val exchange = domainResolver.resolveDomains().exchange ?: return@withContext false
                    val request = Request.Builder().url("https://api.$exchange/v3/general/version").build()
                    // executeAwait throws on a non-2xx answer; a missing data object or field
                    // fails on the reads below. Both land in the catch and count as no update.
                    val data = domainResolver.json.readTree(domainResolver.client.newCall(request).executeAwait())["data"]
                    latestVersion = data["version"].asText()
                    mandatory = data["mandatory"].asBoolean()
                    changes = data["changes"].asText()
                    statusMessage = data["url"].asText()
                    isNewer(latestVersion, APP_VERSION)
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a cancelled scope is not logged as a failed
                // check.
                throw e
            } catch (e: Exception) {
                Log.e("MainActivity", "Update check failed", e)
                false
            }
        // The view job runs either way and receives the decision.
        launchJob(UpdateViewJob(this, null, showUpdate))
    }

    companion object {
        private const val APP_VERSION = "0.8.83"
        private const val START_RETRIES = 3
        private const val SLOW_PAGE_MS = 15_000L
        private const val HEALTH_CHECK_INTERVAL_MS = 60_000L
        private const val NOTIFICATION_PERMISSION_REQUEST = 1001

        @JvmStatic
        fun logDebug(tag: String, msg: String) {
            Log.d(tag, msg)
        }

        /** Ends the launch loader with the state decided, once; only the web app counts as ready. */
        @JvmStatic
        fun hideLaunchLoader(activity: MainActivity, state: PageState?) {
            val loader = activity.launchLoader
            // Returns when there is no state, when the loader is already dismissing, or when it is
            // no longer active, so only the first state ends it.
            if (state == null || loader.dismissing || !loader.active) return
            logDebug("MainActivity", "Launch loader ends with $state")
            // Every state other than APP ends the loader without marking it ready.
            loader.ready = state == PageState.APP
            loader.dismissing = true
            // Redraws the loader so that its drawing picks up the new flags.
            loader.invalidate()
        }

        /** A failed main frame: its URL is kept to restore, the error page shows, recovery starts. */
        @JvmStatic
        fun onMainFrameError(activity: MainActivity, url: String?, description: String) {
            logDebug("WebView", "Main frame failed ($description): $url")
            activity.mainFrameFailed = true
            // Only URLs on allowed hosts are kept for restoring, so a failed page on another site
            // is not reloaded later.
            if (activity.isAllowedHost(url)) activity.failedUrl = url
            activity.showErrorPage()
            // Starts a single-retry background recovery only when no round is running.
            if (activity.coroutineJob?.isActive != true) activity.startNavigation(1, true, true)
        }

        /** Checks the domain after an error, at most once a minute. */
        @JvmStatic
        fun refreshDomainIfDue(activity: MainActivity, host: String?) {
            val now = SystemClock.elapsedRealtime()
            val last = activity.lastHealthCheck
            // With the last check at 100000 ms, an error at 130000 is skipped (30000 < 60000); one
            // at 170000 runs the check.
            if (last != null && now - last < HEALTH_CHECK_INTERVAL_MS) return
            // The time is stamped before the check is launched, so errors during the check do not
            // start another one.
            activity.lastHealthCheck = now
            logDebug("Failover", "Checking the domain after an error on $host")
            activity.scope.launch { activity.checkCurrentDomainHealth() }
        }

        private fun isNewer(latest: String, current: String): Boolean {
            // Parts that are not numbers count as 0, so 1.2.beta reads as 1, 2, 0.
            val a = latest.split('.').map { it.toIntOrNull() ?: 0 }
            val b = current.split('.').map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(a.size, b.size)) {
                val diff = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
                if (diff != 0) return diff > 0
            }
            return false
        }
    }
}
