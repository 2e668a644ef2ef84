package app.webview;

import java.util.Locale;

/** The update download's state and percent (-1 while unknown or after a failure). */
public final class UpdateProgress {
    public DownloadStatus state = DownloadStatus.IDLE;
    public int progress = -1;

    public String toJson() {
        // Gives, for example, {"state":"DOWNLOADING","progress":42}. Locale.US keeps the digits
        // ASCII.
        return String.format(Locale.US, "{\"state\":\"%s\",\"progress\":%d}", this.state.name(), this.progress);
    }
}
