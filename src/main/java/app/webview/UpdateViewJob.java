package app.webview;

import android.view.View;
import android.webkit.WebView;

import com.chelsi_bet.R;
import com.sytalio.MainActivity;

import java.util.Map;

import org.json.JSONObject;

public final class UpdateViewJob extends u5.f_2 implements z5.p_2 {

	public final boolean showUpdate;
	public final MainActivity activity;

	public UpdateViewJob(MainActivity activity, s5.e_2 continuation, boolean showUpdate) {
		super(2, continuation);
		this.showUpdate = showUpdate;
		this.activity = activity;
	}

	@Override
	public final s5.e_2 a(Object value, s5.e_2 continuation) {
		boolean showUpdate = this.showUpdate;

		return new UpdateViewJob(this.activity, continuation, showUpdate);
	}

	@Override
	public final Object h(Object scope, Object continuation) {
		UpdateViewJob job = (UpdateViewJob) this.a((h6.s_2) scope, (s5.e_2) continuation);
		p5.f_2 unit = p5.f_2.a;
		job.l(unit);
		return unit;
	}

	@Override
	public final Object l(Object result) {
		try {
			t5.a_2 suspended = t5.a_2.COROUTINE_SUSPENDED;

			s4.b_2.I(result);
			boolean showUpdate = this.showUpdate;

			MainActivity owner = this.activity;

			// Both branches clear checkingDone. The update page replaces the main WebView, and the
			// other branch shows the main WebView again.
			if (showUpdate) {
				owner.checkingDone = false;
				// The update WebView is only set up the first time; later calls just make it
				// visible again.
				if (owner.updateWebView == null) {
					View found = owner.findViewById(R.id.updateView);

					owner.updateWebView = (WebView) found;
					WebView updateView = owner.updateWebView;

					updateView.getSettings().setJavaScriptEnabled(true);
					WebView bridgeView = owner.updateWebView;

					LanguageDetector languageDetector = (LanguageDetector) owner.languageProvider.a();
					Map colors = AppConfig.COLORS;
					// The force value is the opposite of mandatory.
					JSONObject config = (new JSONObject()).put("title", "ExampleApp").put("version", "0.8.83").put("latestVersion", owner.latestVersion).put("force", !owner.mandatory).put("changes", owner.changes);
					Map colorMap = AppConfig.COLORS;

					config = config.put("colors", new JSONObject(colorMap));

					String value = config.toString();

					ActivityCallback firstCallback = new ActivityCallback(owner, 6);
					ActivityCallback secondCallback = new ActivityCallback(owner, 7);
					ActivityCallback thirdCallback = new ActivityCallback(owner, 8);

					// The bridge is added before loadUrl so page scripts can reach AndroidBridge
					// from the start.
					bridgeView.addJavascriptInterface(new UpdateBridge(languageDetector, value, firstCallback, secondCallback, thirdCallback), "AndroidBridge");

					updateView = owner.updateWebView;
					updateView.setWebViewClient(new UpdateWebViewClient(owner));
					bridgeView = owner.updateWebView;
					bridgeView.loadUrl(owner.updatePageUrl);
					updateView = owner.updateWebView;
					// The timeout is scheduled after the load begins and runs after updateDelayMs.
					updateView.postDelayed(owner.updateTimeoutRunnable, owner.updateDelayMs);
				}

				WebView shownView = owner.updateWebView;
				shownView.setVisibility(View.VISIBLE);
				owner.findViewById(R.id.webView).setVisibility(View.GONE);
			} else {
				owner.checkingDone = false;
				owner.showWebView();
				s3.n pageState = owner.pageStateHolder;
				pageState.i = true;
				MainActivity.hideLaunchLoader(owner, pageState.a());
			}

			return p5.f_2.a;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// rethrows checked exceptions unchanged from a method that cannot declare them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
