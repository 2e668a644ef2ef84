/*
 * A fixed map of eleven named UI colors, each a hex RGB string. It covers the splash screen, the
 * update screen and its two buttons, the status bar, and the primary theme colors.
 */
package app.webview;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import java.util.Map;

public abstract class ColorDefaults {
    /**
     * Kotlin's mapOf keeps the order of the pairs given here. A lookup must use a key spelled
     * exactly as written, because any other key returns null and no default color is supplied.
     */
    public static final Map DEFAULT_COLORS = MapsKt.mapOf(
            new Pair(
                    "COLOR_SPLASH_BACKGROUND",
                    "#103C8D"
            ),
            new Pair(
                    "COLOR_TEXT_UPDATE",
                    "#ffffff"
            ),
            new Pair(
                    "COLOR_UPDATE_BACKGROUND",
                    "#103C8D"
            ),
            new Pair(
                    "COLOR_BTN_UPDATE_DOWNLOAD_BG",
                    "#000000"
            ),
            new Pair(
                    "COLOR_BTN_UPDATE_DOWNLOAD_TEXT",
                    "#ffffff"
            ),
            new Pair(
                    "COLOR_BTN_UPDATE_DETAILS_BG",
                    "#000000"
            ),
            new Pair(
                    "COLOR_BTN_UPDATE_DETAILS_TEXT",
                    "#ffffff"
            ),
            new Pair(
                    "COLOR_STATUS_BAR_BG",
                    "#40A1F2"
            ),
            new Pair(
                    "COLOR_PRIMARY",
                    "#103C8D"
            ),
            new Pair(
                    "COLOR_PRIMARY_VARIANT",
                    "#000000"
            ),
            new Pair(
                    "COLOR_ON_PRIMARY",
                    "#ffffff"
            )
    );
}
