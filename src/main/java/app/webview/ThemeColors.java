package app.webview;

/**
 * The launch loader's palette, worked out from the splash background and the accent colour.
 */
public final class ThemeColors {
    public final int background;
    public final int foreground;
    public final int accent;
    public final int glow;
    /**
     * MainActivity sets light status bar appearance to !dark, so a dark palette gets light icons.
     */
    public final boolean dark;

    public ThemeColors(int background, int foreground, int accent, int glow, boolean dark) {
        this.background = background;
        this.foreground = foreground;
        this.accent = accent;
        this.glow = glow;
        this.dark = dark;
    }
}
