// Stand-in for AndroidX Core's WindowInsetsControllerCompat: the light-status-bar appearance, kept
// in the decor view's system UI flags.
package g0;

import android.view.View;
import android.view.Window;

public final class WindowInsetsHelper {
    public final Impl impl;

    public WindowInsetsHelper(Window window, View view) {
        this.impl = new Impl(view);
    }

    public static final class Impl {
        private final View view;

        Impl(View view) {
            this.view = view;
        }

        public boolean isAppearanceLightStatusBars() {
            return (view.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
        }

        public void setLightStatusBars(boolean light) {
            int flags = view.getSystemUiVisibility();
            view.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
