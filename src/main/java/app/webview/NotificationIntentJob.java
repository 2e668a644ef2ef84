/*
 * Coroutine body that opens the main WebView at a pending notification link. invoke builds a fresh
 * copy bound to the given continuation and runs its body once with Unit. The body logs the
 * activity's pendingNotificationLink and passes it to setupWebView, or passes null when the link
 * is null or empty.
 */
package app.webview;

import com.sytalio.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class NotificationIntentJob extends SuspendLambda implements Function2<Object, Object, Object> {
	public final MainActivity activity;

	public NotificationIntentJob(MainActivity activity, Continuation continuation) {
		super(2, continuation);
		this.activity = activity;
	}

	@Override
	public final Continuation create(Object value, Continuation continuation) {
		return new NotificationIntentJob(this.activity, continuation);
	}

	@Override
	public final Object invoke(Object scope, Object continuation) {
		NotificationIntentJob job = (NotificationIntentJob) this.create((CoroutineScope) scope, (Continuation) continuation);
		Unit unit = Unit.INSTANCE;
		job.invokeSuspend(unit);
		return unit;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		ResultKt.throwOnFailure(result);
		MainActivity activity = this.activity;

		MainActivity.logDebug("handleNotificationIntent", "pendingNotificationLink: " + activity.pendingNotificationLink);
		String link = activity.pendingNotificationLink;
		// An empty link is treated like a missing one, so setupWebView never receives an empty
		// string.
		if (link != null && link.length() != 0) {
			activity.setupWebView(activity.pendingNotificationLink);
		} else {
			activity.setupWebView(null);
		}

		return Unit.INSTANCE;
	}
}
