package app.webview;

import kotlin.jvm.functions.Function0;

/** Gives the app's colours to WebBridge's lazy value. */
public final class LazyInitializer implements Function0 {
    /**
     * One shared instance; each call returns the same ColorDefaults.DEFAULT_COLORS value.
     */
    public static final LazyInitializer INSTANCE = new LazyInitializer();

    @Override
    public Object invoke() {
        return ColorDefaults.DEFAULT_COLORS;
    }
}
