package app.webview;

/** What the update page's button does next. */
public enum UpdateAction {
    DOWNLOAD,
    INSTALL,
    /**
     * The button has no next step.
     */
    NONE
}
