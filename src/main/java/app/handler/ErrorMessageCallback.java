package app.handler;

import android.os.Handler;
import android.os.Message;

import androidx.activity.h_2;

public final class ErrorMessageCallback implements Handler.Callback {
    @Override
    public final boolean handleMessage(Message message) {
        // Message types 0 and 1 both pass the payload to h_2.v and then throw, so either one
        // aborts the looper thread.
        final int type = message.what;
        if (type == 0) {
            h_2.v(message.obj);
            throw new NullPointerException();
        } else if (type == 1) {
            h_2.v(message.obj);
            throw new NullPointerException();
        }
        // Any other message type is reported as unhandled, so the Handler falls through to its own
        // handleMessage.
        return false;
    }
}
