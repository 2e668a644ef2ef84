/*
 * Holds the two loader messages: title for stage 0, subtitle for stage 1.
 */
package app.webview;

public final class LoadingText {
    public final String title;
    public final String subtitle;

    public LoadingText(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
