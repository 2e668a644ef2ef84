package app.handler;

import android.os.Handler;
import android.os.Message;

public final class ErrorMessageCallback implements Handler.Callback {
    @Override
    public final boolean handleMessage(Message message) {
        // Message types 0 and 1 both throw, so either one aborts the looper thread.
        final int type = message.what;
        if (type == 0) {
            throw new NullPointerException();
        } else if (type == 1) {
            throw new NullPointerException();
        }
        // Any other message type is reported as unhandled, so the Handler falls through to its own
        // handleMessage.
        return false;
    }
}
