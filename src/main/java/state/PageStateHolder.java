package state;

import app.webview.PageState;

/**
 * Decides when the launch loader may go. A fallback page (error, update) ends it at once; the web
 * app (or a slow page) only once the update check is done, so the update page cannot be skipped.
 */
public final class PageStateHolder {
    /** APP or SLOW_PAGE. */
    public PageState priorityState;
    /** ERROR_PAGE or UPDATE. */
    public PageState fallbackState;
    public boolean updateChecked;

    /** The state to dismiss the loader with, or null while it is not yet decided. */
    public PageState resolve() {
        // Stays null until the update check is done, whatever priorityState already holds.
        return updateChecked ? priorityState : null;
    }
}
