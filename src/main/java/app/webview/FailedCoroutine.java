/*
 * Records a failed download on the activity's shared update status and publishes it. As with the
 * other suspend lambdas here, invoke creates a copy bound to the given continuation and runs its
 * body synchronously, since the body never suspends.
 */
package app.webview;

import com.sytalio.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class FailedCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;

    public FailedCoroutine(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object value, Continuation continuation) {
        return new FailedCoroutine(this.activity, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        FailedCoroutine failedCoroutine = (FailedCoroutine) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        failedCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        // A failed resume rethrows here, before any state is changed.
        ResultKt.throwOnFailure(result);
        MainActivity mainActivity = this.activity;
        UpdateProgress updateProgress = mainActivity.updateStatus;
        updateProgress.state = DownloadStatus.FAILED;
        // -1 differs from the 100 set on success and marks that no progress value applies in the
        // failed state.
        updateProgress.progress = -1;
        mainActivity.pushUpdateState();
        return Unit.INSTANCE;
    }
}
