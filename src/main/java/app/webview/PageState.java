package app.webview;

/** What the launch loader gives way to: the web app, a slow page, the error page or the update page. */
public enum PageState {
    /**
     * Only APP marks the loader as ready in hideLaunchLoader.
     */
    APP,
    SLOW_PAGE,
    ERROR_PAGE,
    UPDATE
}
