/*
 * Streams the update APK from the activity's statusMessage URL into a file in 8 KB chunks, and
 * hands each result back to the UI. Each result is handed over by launching a small coroutine on
 * the activity's scope with the main dispatcher. The task is a two-argument suspend lambda: create
 * copies the activity and file onto a new continuation, invoke runs that copy straight through,
 * and invokeSuspend does all the work without suspending. Percent changes, the finished file and
 * any failure each go out through onMain, so views are touched only from the main thread.
 */
package app.webview;

import com.sytalio.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the update APK (its URL is statusMessage) into the file on the IO dispatcher; progress,
 * the end and a failure are handed to the main thread as ProgressCoroutine, DownloadedCoroutine and
 * FailedCoroutine.
 */
public final class ApkDownloadTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final File file;

    public ApkDownloadTask(MainActivity activity, File file, Continuation continuation) {
        // Arity 2 matches Function2: the scope and the continuation.
        super(2, continuation);
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value is ignored; each launch gets a fresh instance sharing the same activity and
        // file, so no loop state carries over between runs.
        return new ApkDownloadTask(this.activity, this.file, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        ApkDownloadTask task = (ApkDownloadTask) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The result is dropped because invokeSuspend has no suspension point, so the download has
        // already ended when this returns.
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure rather than a value.
        ResultKt.throwOnFailure(result);
        MainActivity activity = this.activity;
        // execute blocks the calling thread; try-with-resources closes the response on success and
        // on every exception below.
        try (Response response = DomainResolver.httpClient.newCall(new Request.Builder().url(activity.statusMessage).build()).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx answer takes the same catch path as a network error and ends in
                // FailedCoroutine.
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            // contentLength is -1 when the server gives no length, which turns off percent
            // reporting below.
            long total = body.contentLength();
            File parent = this.file.getParentFile();
            if (parent != null) {
                // The result of mkdirs is not checked; if the folder is still missing,
                // FileOutputStream throws and the failure path runs.
                parent.mkdirs();
            }
            try (InputStream input = body.byteStream(); OutputStream output = new FileOutputStream(this.file)) {
                byte[] buffer = new byte[8192];
                long written = 0;
                // Starting at -1 means an unknown length never reports, since its percent stays
                // -1. Example with total 20000: 8192 bytes gives 40, 16384 gives 81, and 20000
                // gives 100, each sent once.
                int reported = -1;
                for (int read; (read = input.read(buffer)) != -1; ) {
                    output.write(buffer, 0, read);
                    written += read;
                    // Only a known length gives a percent; each new value is reported once.
                    int percent = total > 0 ? (int) (written * 100 / total) : -1;
                    if (percent != reported) {
                        reported = percent;
                        onMain(new ProgressCoroutine(activity, percent, null));
                    }
                }
            }
            // This runs only after the inner try has closed both streams, so the file is complete
            // when the main thread gets it.
            onMain(new DownloadedCoroutine(activity, this.file, null));
        } catch (Exception e) {
            MainActivity.logDebug("Update", "APK download failed: " + e);
            onMain(new FailedCoroutine(activity, null));
        }
        return Unit.INSTANCE;
    }

    private void onMain(Function2 step) {
        // Launched on the activity's scope, so once onDestroy cancels that scope the step does not
        // run.
        BuildersKt.launch(this.activity.scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, step);
    }
}
