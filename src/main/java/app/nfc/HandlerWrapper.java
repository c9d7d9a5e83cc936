package app.nfc;

import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the callback and a group code next to the handler so callers can read them back.
 */
public final class HandlerWrapper extends Handler {
    public final int group;
    public final Callback callback;

    public HandlerWrapper(Looper looper, Callback callback, int what) {
        super(looper, callback);
        this.group = what;
        this.callback = callback;
    }
}
