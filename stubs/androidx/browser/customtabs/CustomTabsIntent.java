// Stand-in for AndroidX Browser's CustomTabsIntent: a plain VIEW intent for the browser, with no
// custom-tab session or animation options.
package androidx.browser.customtabs;

import android.content.Intent;
import android.os.Bundle;

public final class CustomTabsIntent {
    public final Intent intent;
    public final Bundle startAnimationBundle;

    CustomTabsIntent(Intent intent, Bundle startAnimationBundle) {
        this.intent = intent;
        this.startAnimationBundle = startAnimationBundle;
    }

    public static final class Builder {
        public CustomTabsIntent build() {
            // Plain intent; AndroidX adds custom-tab extras.
            return new CustomTabsIntent(new Intent(Intent.ACTION_VIEW), null);
        }
    }
}
