/*
 * Applies a progress value reported during a download to the activity's shared update status, and
 * republishes the status when the value changes. As with the other suspend lambdas here, invoke
 * builds a copy with create and runs the non-suspending body straight away.
 */
package app.webview;

import com.sytalio.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ProgressCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final int progress;

    public ProgressCoroutine(MainActivity mainActivity, int progress, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.progress = progress;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new ProgressCoroutine(this.activity, this.progress, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        ProgressCoroutine progressCoroutine = (ProgressCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        progressCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        MainActivity mainActivity = this.activity;
        UpdateProgress updateProgress = mainActivity.updateStatus;
        // Only redraw when a running download reports a new value
        boolean changed = false;
        // Outside DOWNLOADING the value is dropped, so a late report after the status became
        // DOWNLOADED or FAILED cannot overwrite its 100 or -1.
        if (updateProgress.state == DownloadStatus.DOWNLOADING) {
            // For example, with stored progress 40, a report of 40 changes nothing and sends no
            // push, while 41 is stored and pushed.
            if (this.progress != updateProgress.progress) {
                updateProgress.progress = this.progress;
                changed = true;
            }
        }
        if (changed) {
            mainActivity.pushUpdateState();
        }
        return Unit.INSTANCE;
    }
}
