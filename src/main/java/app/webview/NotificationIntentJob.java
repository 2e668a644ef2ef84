package app.webview;

import com.sytalio.MainActivity;

/**
 * Coroutine body that opens the WebView with a pending notification link, if there is one.
 */
public final class NotificationIntentJob extends u5.f_2 implements z5.p_2 {
	public final MainActivity activity;

	public NotificationIntentJob(MainActivity activity, s5.e_2 continuation) {
		super(2, continuation);
		this.activity = activity;
	}

	@Override
	public final s5.e_2 a(Object value, s5.e_2 continuation) {
		return new NotificationIntentJob(this.activity, continuation);
	}

	@Override
	public final Object h(Object scope, Object continuation) {
		NotificationIntentJob job = (NotificationIntentJob) this.a((h6.s_2) scope, (s5.e_2) continuation);
		p5.f_2 unit = p5.f_2.a;
		job.l(unit);
		return unit;
	}

	@Override
	public final Object l(Object result) {
		t5.a_2 suspended = t5.a_2.COROUTINE_SUSPENDED;
		s4.b_2.I(result);
		MainActivity activity = this.activity;

		MainActivity.logDebug("handleNotificationIntent", "pendingNotificationLink: " + activity.pendingNotificationLink);
		String link = activity.pendingNotificationLink;
		// An empty link counts as no link, so setupWebView gets null and not an empty string.
		if (link != null && link.length() != 0) {
			activity.setupWebView(activity.pendingNotificationLink);
		} else {
			activity.setupWebView(null);
		}

		return p5.f_2.a;
	}
}
