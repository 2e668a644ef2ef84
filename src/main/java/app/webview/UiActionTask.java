/*
 * Runnable that performs one UI action on the activity, chosen by the integer code given at
 * construction; NetworkMonitor posts it through runOnUiThread. Codes 0 and 1 show a toast for
 * restored or lost connectivity and push the updated connection state. Code 2 retries from the
 * error page, 3 opens the main site in a browser, 4 installs the session script and 5 advances the
 * app-update flow. Any other code shows the main WebView.
 */
package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.sytalio.MainActivity;

import java.io.File;

import kotlin.NoWhenBranchMatchedException;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

public final class UiActionTask implements Runnable {
	public final int action;
	public final MainActivity activity;

	public UiActionTask(MainActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public void run() {
        switch (action) {
            case 0 -> {
                // The message text comes from the networkMessages map and falls back to a built-in
                // English text when that key is absent.
                String msg = activity.networkMessages.get("networkRestored");
                if (msg == null) msg = "Internet connection restored";
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                activity.connectionState.offline = false;
                activity.pushConnectionState();
            }
            case 1 -> {
                String msg = activity.networkMessages.get("networkLost");
                if (msg == null) msg = "No internet connection";
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                activity.connectionState.offline = true;
                activity.pushConnectionState();
            }
            case 2 -> {
                // A retry acts only while the error page is shown. It marks a download as under
                // way and clears the failure flag. New work starts only if no check or install is
                // running: the launch event goes to the live coroutine job, or a fresh navigation
                // starts when no job is active. The state is pushed in both cases.
                if (activity.errorPageShown) {
                    NetworkState state = activity.connectionState;
                    state.downloading = true;
                    state.failed = false;
                    if (!state.checking && !state.installing) {
                        Job job = activity.coroutineJob;
                        if (job != null && job.isActive()) {
                            activity.sendLaunchEvent();
                        } else {
                            activity.startNavigation(0, false, false);
                        }
                    }
                    activity.pushConnectionState();
                }
            }
            case 3 -> {
                if (activity.errorPageShown) {
                    Uri uri = Uri.parse("https://app.example");
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // A missing browser is logged instead of thrown, so the tap has no visible
                        // effect.
                        Log.e("MainActivity", "No browser to open " + uri, e);
                    }
                }
            }
            case 4 -> {
                activity.installSessionScript();
            }
            case 5 -> {
                UpdateProgress status = activity.updateStatus;
                int ordinal = status.state.ordinal();
                UpdateAction action;
                // The download status ordinal is mapped to an action: ordinals 0 and 3 download, 1
                // does nothing, 2 installs, and any other ordinal throws.
                if (ordinal == 0) {
                    action = UpdateAction.DOWNLOAD;
                } else if (ordinal == 1) {
                    action = UpdateAction.NONE;
                } else if (ordinal == 2) {
                    action = UpdateAction.INSTALL;
                } else if (ordinal == 3) {
                    action = UpdateAction.DOWNLOAD;
                } else {
                    throw new NoWhenBranchMatchedException();
                }
                // Action ordinal 0 runs the download branch and 1 runs the install branch; any
                // other ordinal falls through with no effect.
                switch (action.ordinal()) {
                    case 0 -> {
                        // With an empty status message the state is set to FAILED instead of
                        // downloading. Otherwise the state becomes DOWNLOADING and is pushed to
                        // the page. An ApkDownloadTask is then launched on the IO dispatcher,
                        // writing update.apk into the app's external files directory.
                        if (activity.statusMessage.length() == 0) {
                            status.state = DownloadStatus.FAILED;
                            status.progress = -1;
                            activity.pushUpdateState();
                        } else {
                            status.state = DownloadStatus.DOWNLOADING;
                            status.progress = -1;
                            activity.pushUpdateState();
                            File output = new File(activity.getExternalFilesDir(null), "update.apk");
                            CoroutineDispatcher dispatcher = Dispatchers.getIO();
                            BuildersKt.launch(activity.scope, dispatcher, CoroutineStart.DEFAULT, new ApkDownloadTask(activity, output, null));
                        }
                    }
                    // The install branch reads the same update.apk path that the download branch
                    // writes.
                    case 1 -> activity.installApk(new File(activity.getExternalFilesDir(null), "update.apk"));
                }
            }
            default -> {
                activity.showWebView();
            }
        }
    }
}
