package app.webview;

/**
 * Stages of the launch loader, in the order a launch passes them; start and end are the part of the
 * progress ring that the stage fills.
 */
public enum LoaderStage {
    /**
     * The ranges meet at 0.6, so the ring fills without a gap up to 0.95.
     */
    CONNECTING(0.0f, 0.6f),
    PAINTING(0.6f, 0.95f);

    public final float start;
    public final float end;

    LoaderStage(float start, float end) {
        this.start = start;
        this.end = end;
    }
}
