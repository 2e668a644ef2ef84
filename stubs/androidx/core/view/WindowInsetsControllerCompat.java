// Stand-in for AndroidX Core's WindowInsetsControllerCompat: the light-status-bar appearance, kept
// in the decor view's system UI flags.
package androidx.core.view;

import android.view.View;
import android.view.Window;

public final class WindowInsetsControllerCompat {
    private final View view;

    public WindowInsetsControllerCompat(Window window, View view) {
        // Window ignored, unlike AndroidX from API 30.
        this.view = view;
    }

    public boolean isAppearanceLightStatusBars() {
        return (view.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    public void setAppearanceLightStatusBars(boolean light) {
        int flags = view.getSystemUiVisibility();
        view.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
