package app.webview;

/**
 * Title and subtitle shown by the launch loader for one language.
 */
public final class LoadingText {
    public final String title;
    public final String subtitle;

    public LoadingText(String str, String str2) {
        this.title = str;
        this.subtitle = str2;
    }
}
