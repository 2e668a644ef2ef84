package app.webview;

import com.sytalio.MainActivity;

/**
 * Opens the WebView with a pending notification link and then shows it, marking the page state and
 * hiding the launch loader.
 */
public final class NotificationShowJob extends u5.f_2 implements z5.p_2 {
	public final MainActivity activity;

	public NotificationShowJob(MainActivity activity, s5.e_2 continuation) {
		super(2, continuation);
		this.activity = activity;
	}

	@Override
	public final s5.e_2 a(Object value, s5.e_2 continuation) {
		return new NotificationShowJob(this.activity, continuation);
	}

	@Override
	public final Object h(Object scope, Object continuation) {
		NotificationShowJob job = (NotificationShowJob) this.a((h6.s_2) scope, (s5.e_2) continuation);
		p5.f_2 unit = p5.f_2.a;
		job.l(unit);
		return unit;
	}

	@Override
	public final Object l(Object result) {
		t5.a_2 suspended = t5.a_2.COROUTINE_SUSPENDED;
		s4.b_2.I(result);

		MainActivity.logDebug("handleNotificationIntent", "pendingNotificationLink: " + activity.pendingNotificationLink);
		String link = activity.pendingNotificationLink;
		if (link != null && link.length() != 0) {
			activity.setupWebView(activity.pendingNotificationLink);
		} else {
			activity.setupWebView(null);
		}

		// These steps run after setupWebView, so the loader is hidden only once the view has been
		// set up.
		activity.checkingDone = false;
		activity.showWebView();
		s3.n pageState = activity.pageStateHolder;
		pageState.i = true;
		MainActivity.hideLaunchLoader(activity, pageState.a());

		return p5.f_2.a;
	}
}
