package app.webview;

/** Where the APK download of an update stands. */
public enum DownloadStatus {
    /**
     * toJson sends name(), so renaming a constant changes what the update page reads.
     */
    IDLE,
    DOWNLOADING,
    DOWNLOADED,
    FAILED
}
