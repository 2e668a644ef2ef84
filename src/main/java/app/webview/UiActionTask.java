package app.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.sytalio.MainActivity;

import java.io.File;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/**
 * Runs one UI step on the activity, chosen by the action code passed in; callers post it with
 * runOnUiThread so the Toast and view changes happen on the main thread.
 */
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
                MainActivity a = activity;
                // The message text comes from the headers map and falls back to a built-in English
                // text when that key is absent.
                String msg = (String) a.headers.get("networkRestored");
                if (msg == null) msg = "Internet connection restored";
                Toast.makeText(a, msg, Toast.LENGTH_SHORT).show();
                // The flag is cleared before pushing so the page receives the new offline value.
                a.connectionState.offline = false;
                a.pushConnectionState();
            }
            case 1 -> {
                MainActivity a = activity;
                String msg = (String) a.headers.get("networkLost");
                if (msg == null) msg = "No internet connection";
                // Losing the connection uses a long Toast, while the restored message uses a short
                // one.
                Toast.makeText(a, msg, Toast.LENGTH_LONG).show();
                a.connectionState.offline = true;
                a.pushConnectionState();
            }
            case 2 -> {
                MainActivity bridge = activity;
                // Retry only acts while the error page is shown; otherwise the whole case does
                // nothing.
                if (bridge.errorPageShown) {
                    NetworkState state = bridge.connectionState;
                    state.downloading = true;
                    state.failed = false;
                    // A check or install already in progress is left alone; the state is still
                    // pushed so the page sees downloading set and failed cleared.
                    if (!state.checking && !state.installing) {
                        Job job = bridge.coroutineJob;
                        if (job != null && job.isActive()) {
                            bridge.sendLaunchEvent();
                        } else {
                            bridge.startNavigation(0, false, false);
                        }
                    }
                    bridge.pushConnectionState();
                }
            }
            case 3 -> {
                MainActivity bridge = activity;
                // Opening the browser is only done from the error page.
                if (bridge.errorPageShown) {
                    Map colors = ColorDefaults.DEFAULT_COLORS;
                    Uri uri = Uri.parse("https://app.example");
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", uri).addCategory("android.intent.category.BROWSABLE");
                        bridge.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("MainActivity", "No browser to open " + uri, e);
                    }
                }
            }
            case 4 -> {
                MainActivity bridge = activity;
                int initFlag = MainActivity.NONE;
                bridge.installSessionScript();
            }
            case 5 -> {
                MainActivity a = activity;
                UpdateProgress status = a.updateStatus;
                // The ordinal maps the download state to the next step: states 0 and 3 start a
                // download, state 2 installs, and state 1 does nothing. Any other ordinal throws.
                int ordinal = status.state.ordinal();
                UpdateAction action;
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
                switch (action.ordinal()) {
                    case 0 -> {
                        // An empty status message marks the update as failed and skips the
                        // download.
                        if (a.statusMessage.length() == 0) {
                            status.state = DownloadStatus.FAILED;
                            // A progress of -1 is sent with both the failed and downloading
                            // states.
                            status.progress = -1;
                            a.pushUpdateState();
                        } else {
                            status.state = DownloadStatus.DOWNLOADING;
                            status.progress = -1;
                            a.pushUpdateState();
                            // The download and the install both use the same update.apk file in
                            // the app's external files directory, so the install reads the file
                            // the download writes.
                            File output = new File(a.getExternalFilesDir(null), "update.apk");
                            CoroutineDispatcher dispatcher = Dispatchers.getIO();
                            BuildersKt.launch(a.scope, dispatcher, CoroutineStart.DEFAULT, new ApkDownloadTask(a, output, null));
                        }
                    }
                    case 1 -> a.installApk(new File(a.getExternalFilesDir(null), "update.apk"));
                }
            }
            default -> {
                MainActivity bridge = activity;
                bridge.showWebView();
            }
        }
    }
}
