package app.webview;

import collections.Maps;
import core.AccessibilityState;

import java.util.Map;

public abstract class ColorDefaults {
    /**
     * Fallback hex colours, keyed by name. Each value is a "#RRGGBB" string, and "#103C8D" is
     * reused for the splash, update and primary backgrounds.
     */
    public static final Map DEFAULT_COLORS = Maps.mapOf(
            new AccessibilityState(
                    "COLOR_SPLASH_BACKGROUND",
                    "#103C8D"
            ),
            new AccessibilityState(
                    "COLOR_TEXT_UPDATE",
                    "#ffffff"
            ),
            new AccessibilityState(
                    "COLOR_UPDATE_BACKGROUND",
                    "#103C8D"
            ),
            new AccessibilityState(
                    "COLOR_BTN_UPDATE_DOWNLOAD_BG",
                    "#000000"
            ),
            new AccessibilityState(
                    "COLOR_BTN_UPDATE_DOWNLOAD_TEXT",
                    "#ffffff"
            ),
            new AccessibilityState(
                    "COLOR_BTN_UPDATE_DETAILS_BG",
                    "#000000"
            ),
            new AccessibilityState(
                    "COLOR_BTN_UPDATE_DETAILS_TEXT",
                    "#ffffff"
            ),
            new AccessibilityState(
                    "COLOR_STATUS_BAR_BG",
                    "#40A1F2"
            ),
            new AccessibilityState(
                    "COLOR_PRIMARY",
                    "#103C8D"
            ),
            new AccessibilityState(
                    "COLOR_PRIMARY_VARIANT",
                    "#000000"
            ),
            new AccessibilityState(
                    "COLOR_ON_PRIMARY",
                    "#ffffff"
            )
    );
}
