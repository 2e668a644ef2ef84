package app.webview;

/** What a main-frame HTTP error leads to. */
public enum HttpErrorAction {
    IGNORE,
    CHECK_DOMAIN,
    RECOVER
}
