/*
 * Handles the notification link the same way as the intent job, then reveals the main WebView.
 * After setupWebView it clears checkingDone, shows the WebView and marks the page state's update
 * check as done. It then hides the launch loader using whatever the page state resolves to.
 */
package app.webview;

import com.sytalio.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import state.PageStateHolder;

public final class NotificationShowJob extends SuspendLambda implements Function2<Object, Object, Object> {
	public final MainActivity activity;

	public NotificationShowJob(MainActivity activity, Continuation continuation) {
		super(2, continuation);
		this.activity = activity;
	}

	@Override
	public final Continuation create(Object value, Continuation continuation) {
		return new NotificationShowJob(this.activity, continuation);
	}

	@Override
	public final Object invoke(Object scope, Object continuation) {
		NotificationShowJob job = (NotificationShowJob) this.create((CoroutineScope) scope, (Continuation) continuation);
		Unit unit = Unit.INSTANCE;
		job.invokeSuspend(unit);
		return unit;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		ResultKt.throwOnFailure(result);

		MainActivity.logDebug("handleNotificationIntent", "pendingNotificationLink: " + activity.pendingNotificationLink);
		String link = activity.pendingNotificationLink;
		if (link != null && link.length() != 0) {
			activity.setupWebView(activity.pendingNotificationLink);
		} else {
			activity.setupWebView(null);
		}

		activity.checkingDone = false;
		activity.showWebView();
		PageStateHolder pageState = activity.pageStateHolder;
		// updateChecked is set before resolve() is called, so the value passed to hideLaunchLoader
		// is computed with the update check already marked finished.
		pageState.updateChecked = true;
		MainActivity.hideLaunchLoader(activity, pageState.resolve());

		return Unit.INSTANCE;
	}
}
