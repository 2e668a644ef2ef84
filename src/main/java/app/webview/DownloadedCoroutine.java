/*
 * Runs the final step of a finished download. It marks the activity's shared update status as
 * downloaded at full progress, publishes that status, then starts installing the given file. The
 * body has no suspension point, so invoke builds a fresh copy through create and runs it to
 * completion at once.
 */
package app.webview;

import com.sytalio.MainActivity;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class DownloadedCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final File file;

    public DownloadedCoroutine(MainActivity mainActivity, File file, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.file = file;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new DownloadedCoroutine(this.activity, this.file, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        DownloadedCoroutine downloadedCoroutine = (DownloadedCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        downloadedCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, so in that case the status is not
        // marked downloaded.
        ResultKt.throwOnFailure(result);
        MainActivity mainActivity = this.activity;
        UpdateProgress updateProgress = mainActivity.updateStatus;
        updateProgress.state = DownloadStatus.DOWNLOADED;
        updateProgress.progress = 100;
        // The status is published before installApk, so the UI shows the completed state before
        // installation starts.
        mainActivity.pushUpdateState();
        mainActivity.installApk(this.file);
        return Unit.INSTANCE;
    }
}
