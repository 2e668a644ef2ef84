// Stand-in for AndroidX Core SplashScreen's SplashScreenViewProvider: hands the splash view holder
// to the exit animation.
package ui;

public final class MessagePayload {
    public final Object layout;

    public MessagePayload(Object layout) {
        this.layout = layout;
    }
}
