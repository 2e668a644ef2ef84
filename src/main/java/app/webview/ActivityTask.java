/*
 * A zero-argument Kotlin function object whose index decides what invoke does. Index 0 builds a
 * LanguageDetector, and 5 and 6 return one of the activity's status strings. Indexes 1–4, 7 and 8
 * run runAction and return Unit, and any other index builds a TokenStore. runAction either asks
 * for notification permission or posts a UiActionTask to the UI thread, and its UI action codes do
 * not always equal the task index.
 */
package app.webview;

import android.view.View;

import com.chelsi_bet.R;
import com.sytalio.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityTask extends Lambda implements Function0 {
    public final int index;
    public final MainActivity activity;

    public ActivityTask(MainActivity mainActivity, int index) {
        // Passing 0 to the Lambda base records the arity, which matches Function0.
        super(0);
        this.index = index;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        MainActivity mainActivity = this.activity;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                return new LanguageDetector(mainActivity);
            case 1:
                runAction();
                return unit;
            case 2:
                runAction();
                return unit;
            case 3:
                runAction();
                return unit;
            case 4:
                runAction();
                return unit;
            case 5:
                String updateStateText;
                // The index here is 5, so the inner switch takes case 5 and this branch returns
                // connectionStateText.
                switch (i) {
                    case 5:
                        updateStateText = mainActivity.connectionStateText;
                        break;
                    default:
                        updateStateText = mainActivity.updateStateText;
                        break;
                }
                return updateStateText;
            case 6:
                String connectionStateText;
                // The index here is 6, so the inner switch falls to default and this branch
                // returns updateStateText, whatever the local variable is called.
                switch (i) {
                    case 5:
                        connectionStateText = mainActivity.connectionStateText;
                        break;
                    default:
                        connectionStateText = mainActivity.updateStateText;
                        break;
                }
            return connectionStateText;
            case 7:
                runAction();
                return unit;
            case 8:
                runAction();
                return unit;
        }
        // Every index outside 0–8 reaches this line, negative ones included.
        return new TokenStore(mainActivity);
    }

    /**
     * invoke calls this for indexes 1–4, 7 and 8; index 7 posts UI code 5 and index 8 falls to
     * default with UI code 6.
     */
    public final void runAction() {
        int i = this.index;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 1:
                // The permission request is skipped while the update screen is showing.
                if (mainActivity.findViewById(R.id.updateView).getVisibility() != View.VISIBLE) {
                    mainActivity.requestNotificationPermission();
                    break;
                }
                break;
            case 2:
                mainActivity.runOnUiThread(new UiActionTask(mainActivity, 2));
                break;
            case 3:
                mainActivity.runOnUiThread(new UiActionTask(mainActivity, 3));
                break;
            case 4:
                ((TokenStore)mainActivity.sessionStore.getValue()).saveTokens(null);
                mainActivity.runOnUiThread(new UiActionTask(mainActivity, 4));
                break;
            case 7:
                mainActivity.runOnUiThread(new UiActionTask(mainActivity, 5));
                break;
            // This is reached from invoke only for index 8, but a direct call with any unlisted
            // index also lands here.
            default:
                mainActivity.runOnUiThread(new UiActionTask(mainActivity, 6));
                break;
        }
    }
}
