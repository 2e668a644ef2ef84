/*
 * Loading this class builds a main-looper Handler whose callback throws on message types 0 and 1.
 */
package app.handler;

import android.os.Handler;
import android.os.Looper;

public abstract class MainHandler {
    public static final int ZERO = 0;
    static {
        new Handler(
                Looper.getMainLooper(),
                new ErrorMessageCallback()
        );
    }
}
