/*
 * Coroutine body that either shows the in-app update page or, when no update is to be shown,
 * reveals the main WebView. With showUpdate set, the update WebView is built on the first run and
 * only its visibility changes on later runs: it is made visible and the main WebView is hidden.
 * Without showUpdate, it clears checkingDone, shows the main WebView, marks the update check done
 * and hides the launch loader with the resolved page state. invoke runs a fresh copy with Unit.
 */
package app.webview;

import android.view.View;
import android.webkit.WebView;

import com.chelsi_bet.R;
import com.sytalio.MainActivity;

import java.util.Map;

import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import state.PageStateHolder;

public final class UpdateViewJob extends SuspendLambda implements Function2<Object, Object, Object> {

	public final boolean showUpdate;
	public final MainActivity activity;

	public UpdateViewJob(MainActivity activity, Continuation continuation, boolean showUpdate) {
		super(2, continuation);
		this.showUpdate = showUpdate;
		this.activity = activity;
	}

	@Override
	public final Continuation create(Object value, Continuation continuation) {
		return new UpdateViewJob(this.activity, continuation, this.showUpdate);
	}

	@Override
	public final Object invoke(Object scope, Object continuation) {
		UpdateViewJob job = (UpdateViewJob) this.create((CoroutineScope) scope, (Continuation) continuation);
		Unit unit = Unit.INSTANCE;
		job.invokeSuspend(unit);
		return unit;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		try {
			ResultKt.throwOnFailure(result);
			boolean showUpdate = this.showUpdate;

			MainActivity owner = this.activity;

			if (showUpdate) {
				owner.checkingDone = false;
				// Setup runs only while updateWebView is null, so the bridge, client, page load
				// and timeout are registered once; later runs reuse the same view.
				if (owner.updateWebView == null) {
					owner.updateWebView = owner.findViewById(R.id.updateView);
					WebView updateView = owner.updateWebView;

					updateView.getSettings().setJavaScriptEnabled(true);

					LanguageDetector languageDetector = (LanguageDetector) owner.languageProvider.getValue();
					// The page config combines the fixed title and version with the activity's
					// latest version, mandatory flag and change list. It adds the default color
					// map as a nested object and reaches the bridge as one JSON string.
					JSONObject config = (new JSONObject()).put("title", "ExampleApp").put("version", "0.8.83").put("latestVersion", owner.latestVersion).put("force", owner.mandatory).put("changes", owner.changes);
					Map colorMap = ColorDefaults.DEFAULT_COLORS;

					config = config.put("colors", new JSONObject(colorMap));

					String value = config.toString();

					ActivityTask firstCallback = new ActivityTask(owner, 6);
					ActivityTask secondCallback = new ActivityTask(owner, 7);
					ActivityTask thirdCallback = new ActivityTask(owner, 8);

					// The three ActivityTask callbacks use codes 6, 7 and 8 and are passed to the
					// bridge, which page scripts reach under the name AndroidBridge.
					updateView.addJavascriptInterface(new UpdateBridge(languageDetector, value, firstCallback, secondCallback, thirdCallback), "AndroidBridge");

					updateView.setWebViewClient(new UpdateWebClient(owner));
					updateView.loadUrl(owner.updatePageUrl);
					// The timeout runnable is posted after loading starts, so it runs
					// updateDelayMs after the page load begins.
					updateView.postDelayed(owner.updateTimeoutRunnable, owner.updateDelayMs);
				}

				WebView shownView = owner.updateWebView;
				shownView.setVisibility(View.VISIBLE);
				owner.findViewById(R.id.webView).setVisibility(View.GONE);
			} else {
				owner.checkingDone = false;
				owner.showWebView();
				PageStateHolder pageState = owner.pageStateHolder;
				pageState.updateChecked = true;
				MainActivity.hideLaunchLoader(owner, pageState.resolve());
			}

			return Unit.INSTANCE;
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
